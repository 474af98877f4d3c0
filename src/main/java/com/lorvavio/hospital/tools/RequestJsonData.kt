/*
 * Sends the request held by a NetWrapper through HTTP.execute, reads the reply's envelope fields
 * by the names in JsonStyle, and turns the outcome into a parsed result, a TokenLose event on
 * RxBus, or an error message. Delivery to onSuccess or onError runs inside launchUI, and this
 * function suspends until that job completes.
 */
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
 * Being inline and reified lets T::class.java reach JSON.parseObject at each call site.
 */
suspend inline fun <reified T> NetWrapper<T>.requestJsonData(style: JsonStyle) {
    var result: T? = null
    var error: String? = null

    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
            }

            if (status == style.successStatusValue) {
                val tString = json.getString(style.dataName)
                val httpBasedataString = tString.trim()
                Log.d("httpBasedataString", httpBasedataString)
                // A blank data field sets neither result nor error, so no callback runs.
                result = if (httpBasedataString.length > 0) {
                    JSON.parseObject(httpBasedataString, T::class.java)
                } else {
                    null
                }
            } else if(status == style.tokenLoseStatusValue){
                RxBus.BUS.post(TokenLose())
            }  else {
                error = json.getString(style.messageName)
            }


        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception, including a null body or a parse failure, becomes an error message here.
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.let { onSuccess(it) }
        // Each path sets at most one of result and error, so at most one callback runs.
        error?.let { onError(it) }
    }.join()
}
