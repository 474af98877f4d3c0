/*
 * Runs the wrapper's HTTP request for a list-returning call and decodes a JSON envelope whose
 * field names and status values come from the JsonStyle. It then hands either the parsed list or
 * an error message to the wrapper's callbacks on the UI thread. The function suspends until those
 * callbacks have finished.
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
 * Being inline with reified R lets R::class.java below pass the caller's real element class to
 * fastjson.
 */
suspend inline fun <reified R> NetWrapper<List<R>>.requestAndDeliver157(style: JsonStyle) {
    var result: List<R>? = null
    var error: String? = null

    try {
        // A null body makes body!! throw inside the try, so the catch below turns it into an
        // onError message.
        val response = HTTP.execute(
                method, url, body!!
        )

        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // A token-lost status posts TokenLose but sets neither result nor error, so no
                // callback runs for that response.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")

                Log.d("httpBasedataString", dataString)

                // An empty data field leaves result null, so a success status without data calls
                // neither callback.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, R::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so ExceptionHandle supplies the
            // message.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // Deliver the outcome on the UI thread and wait for it
    launchUI {
        // At most one of result and error is set on any path above, so at most one callback runs.
        result?.let { onSuccess.invoke(it) }
        error?.let { onError.invoke(it) }
    }.join()
}
