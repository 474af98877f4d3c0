/*
 * Runs the HTTP call described by a NetWrapper, reads the body as a JSON object, and checks the
 * status field that the JsonStyle names. On the success status it parses the style's data field as
 * a list for onSuccess; on other statuses it takes the message field for onError. A status equal
 * to the token-lose value posts a TokenLose event on RxBus. Transport and parsing failures become
 * messages through ExceptionHandle, and the callbacks run after the outcome is settled.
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

suspend fun requestList(wrapper: NetWrapper, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null body makes the !! throw inside the try, so the catch below turns it into an error
        // message instead of letting it escape.
        val responses = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (responses.isSuccessful) {
            val res = responses.body()!!.string().trim().toJsonObject()
            val status = res.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = res.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                result =
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(dataString, Any::class.java)
                    } else {
                        null
                    }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = res.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(responses)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver callbacks on the UI thread and wait for them to finish
    launchUI {
        result?.let {
            wrapper.onSuccess(
                it
            )
        }
        error?.let {
            wrapper.onError(
                it
            )
        }
    }.join()
}
