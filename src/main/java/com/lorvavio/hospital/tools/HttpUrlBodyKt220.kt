/*
 * Executes the wrapper's request and maps a JSON envelope reply onto its callbacks. The style
 * names the status, data and message fields. A success status yields a parsed list, a token-lose
 * status broadcasts TokenLose through RxBus, and any other status becomes an error text. Network
 * and HTTP failures go through ExceptionHandle, and the single outcome is delivered on the UI
 * coroutine.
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

suspend fun httpUrlBody220(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // The body must be non-null. A missing one throws here and is reported through onError by
        // the catch below.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val string = response.body()!!.string()

            val json = string.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // When the token-lose value differs from the success value, a token-lose reply skips
            // this branch, so no onSuccess is sent for it.
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // If parseArray throws, result stays null and the catch sets the error instead.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }
            } else {
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }

            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run on the UI coroutine, and join makes the caller wait until the chosen callback
    // returns.
    launchUI {
        result?.also { wrapper.onSuccess(it) }
        error?.also { wrapper.onError(it) }
    }.join()
}
