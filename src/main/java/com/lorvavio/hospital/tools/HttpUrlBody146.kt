/*
 * Sends the wrapper's request through HTTP.execute, reads the reply as a JSON object and sorts it
 * by the status field named in the JsonStyle. A success status parses the data field into a list.
 * A status equal to the token-lose value posts TokenLose on RxBus. Any other status, a non-2xx
 * reply or a thrown exception becomes an error message. The outcome is held in two locals, handed
 * to onSuccess or onError inside launchUI, and the function suspends until that job ends.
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

suspend fun NetWrapper<Any>.httpUrlBody146(style: JsonStyle) {
    var success: List<Any>? = null
    var error: String? = null

    try {
        // A null body makes body!! throw, and the catch below turns that into an error message
        // instead of a request.
        var response = HTTP.execute(method, url, body!!)

        if (response.isSuccessful) {
            var jsonObject = response.body()!!.string().trim().toJsonObject()

            val status_value = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status_value + "       5")
                if (status_value == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
            }
            when {
                status_value == style.successStatusValue -> {
                    var data = jsonObject.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", data)
                    // An empty data string leaves success null, so neither callback runs for that
                    // reply.
                    success = if (data.length > 0) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(data, Any::class.java)
                    } else null
                }
                status_value == style.tokenLoseStatusValue -> {
                    // token loss was already posted on the bus above
                }
                else -> {
                    Log.d("httpBaseList", "7")
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    var job = launchUI {
        success?.let {
            onSuccess(it)
        }
        error?.let {
            onError(it)
        }
    }

    job.join()

}
