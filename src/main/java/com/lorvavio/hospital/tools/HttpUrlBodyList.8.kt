package com.lorvavio.hospital.tools

import android.util.Log

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

/**
 * Sends the request and unwraps the JSON envelope named by style. At most one of onSuccess or
 * onError runs, and neither runs for a token-lose status or blank data.
 */
suspend fun NetWrapper<Any>.httpUrlBodyList(style: JsonStyle) {

    var result: MutableList<Any>? = null
    var err: String? = null

    try {
        val it = HTTP.execute(method,url, body!!)
        if (it.isSuccessful) {

            val json = it.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
//                失效时间不为空就判断
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Blank data leaves result null, so no callback fires.
                result = if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }

            } else if (status != style.tokenLoseStatusValue) {

                Log.d("httpBaseList", "7")
                err = json.getString(style.messageName)

            }

        } else {
            err = ExceptionHandle.handleException(HttpException(it)).msg
        }
    } catch (e: Exception) {
        // Transport, HTTP and parse failures all become a readable message here.
        err = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run on the UI side, and join keeps this call suspended until they finish.
    launchUI {
        result?.let { onSuccess.invoke(result as MutableList<Any>) }
        err?.let { onError.invoke(err!!) }
    }.join()

}
