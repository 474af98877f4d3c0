/*
 * Performs a single request from a NetWrapper and unwraps a JSON envelope described by a JsonStyle
 * into either a List of T or an error string. The status field picks the path: the success value
 * parses data, the token-lose value broadcasts TokenLose, and any other value takes the message
 * field. Both outcomes are delivered together afterwards through launchUI.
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
 * Being inline with a reified T lets T::class.java reach the JSON array parser.
 */
suspend inline fun <reified T : Any> requestAndDeliver266(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // If wrapper.body is null, the !! throws and the catch block converts that into the error
        // text.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val responseString = response.body()!!.string()
            val responseResult = responseString.trim().toJsonObject()
            val status = responseResult.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                // For this status only the bus event fires; result and error stay null, so neither
                // callback is invoked.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = responseResult.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Trimmed empty data produces no list and no error, so the caller hears nothing
                // back.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(
                        dataString,
                        T::class.java
                    )
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = responseResult.getString(style.messageName)
            }
        } else {
            // A failed HTTP code is wrapped as HttpException so ExceptionHandle maps it like any
            // thrown exception.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Result and error are never both set, so at most one callback fires; join keeps the caller
    // suspended until it has run.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
