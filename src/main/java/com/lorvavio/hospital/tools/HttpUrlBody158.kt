/*
 * Sends the wrapper's request and reads a JSON envelope using the field names and status values in
 * the JsonStyle. A success status yields a list, another status yields the message field, and a
 * failed call or exception yields an ExceptionHandle message. Whichever outcome was set is
 * delivered on the UI thread. The caller stays suspended until delivery completes.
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
 * R is erased in this non-inline generic function, so its class cannot be read at runtime.
 */
suspend fun <R> NetWrapper<List<R>>.requestAndDeliver158(style: JsonStyle) {
    var result: List<R>? = null
    var error: String? = null

    try {
        // body!! throws when the wrapper has no body, which the catch reports through onError.
        val response = HTTP.execute(
                method, url, body!!
        )

        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    // Matching the token-lost value only broadcasts TokenLose; the else-if below
                    // then skips the error, so no callback follows.
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")

                Log.d("httpBasedataString", dataString)

                // A blank data string after trim leaves result null and skips onSuccess.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    // With no element class available, fastjson parses the array using Any, and
                    // the list is cast unchecked to List<R>.
                    result = JSON.parseArray(dataString, Any::class.java) as List<R>?
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Every exception, including parse failures, ends here as a message for onError.
        error = ExceptionHandle.handleException(e).msg
    }

    // Deliver the outcome on the UI thread and wait for it
    launchUI {
        // join waits for these callbacks on the UI thread before the function returns.
        result?.let { onSuccess.invoke(it) }
        error?.let { onError.invoke(it) }
    }.join()
}
