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
 * Like httpUrlBodyList, but the data field is parsed as a single object. A token-lose status or
 * blank data fires neither callback.
 */
suspend fun NetWrapper<Any>.httpUrlBodyObject(style: JsonStyle) {

    var result: Any? = null
    var err: String? = null

    try {
        val it = HTTP.execute(method,url, body!!)

        if (it.isSuccessful) {

            val json = it.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
//                失效时间不为空就判断
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                result = if (dataString.length > 0) {
                    // A parse failure here jumps to the catch, leaving result null and setting
                    // err.
                    JSON.parseObject(dataString, Any::class.java)
                } else {
                    null
                }
            } else if (status == style.tokenLoseStatusValue) {
                RxBus.BUS.post(TokenLose())

            } else {
                // Only statuses other than success and token-lose report the server's message.
                err = json.getString(style.messageName)
            }

        } else {

            err = ExceptionHandle.handleException(HttpException(it)).msg

        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    // join keeps the caller suspended until the UI-side callbacks have run.
    launchUI {
        result?.let { onSuccess.invoke(result as Any) }
        err?.let { onError.invoke(err!!) }
    }.join()
}
