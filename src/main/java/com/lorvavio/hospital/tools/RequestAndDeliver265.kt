/*
 * Runs one HTTP call described by a NetWrapper and reads a JSON envelope whose field names and
 * status values come from a JsonStyle. A success status parses the data field into a List of T, a
 * token-lose status posts TokenLose on the RxBus, and any other status yields the message field as
 * error. Callbacks run afterwards inside launchUI.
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
 * T is reified so its class can be passed to the array parser at runtime, which is why the
 * function is inline.
 */
suspend inline fun <reified T : Any> requestAndDeliver265(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // A null body fails the !! check here; the exception is caught below and turned into an
        // error message.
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
                // A token-lose status sets neither result nor error, so no wrapper callback runs
                // for it.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = responseResult.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field leaves result null with no error, so again neither callback
                // runs.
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
            // Non-2xx replies are wrapped in HttpException so they get the same message mapping as
            // thrown exceptions.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Only one branch assigns result or error, so at most one callback runs; join suspends the
    // caller until delivery completes.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
