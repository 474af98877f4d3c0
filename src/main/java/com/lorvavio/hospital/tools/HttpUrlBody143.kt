/*
 * Executes the wrapper's request, then reads the status field of the JSON reply to choose between
 * parsing a list, posting a token-lost event and reporting an error. No callback runs during the
 * network phase; the collected outcome is handed over in launchUI, and the function waits for that
 * step.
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
 * Runs the wrapper's request, parses the list from the configured data field
 * and hands the list or the error message to the wrapper's callbacks on the UI thread.
 */
suspend fun httpUrlBody143(net:NetWrapper<Any>, style: JsonStyle) {
    // t carries the parsed list and e the error text; on a success status with blank data both end
    // up null.
    var t: List<Any>? = null
    var e: String? = null
    try {
        // net.body!! throws when the body is null, and the catch turns that into an error message.
        val response = HTTP.execute(net.method, net.url, net.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string()
            val bodyJSONObject = body.trim().toJsonObject()
            val statusValue = bodyJSONObject.getString(style.statusName)

            // A token-lost status posts TokenLose here and yields no error, because the else-if
            // below excludes it.
            style.tokenLoseStatusValue?.run {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $statusValue       5")
                if (statusValue == this) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (statusValue == style.successStatusValue) {
                    val dataValue = bodyJSONObject.getString(style.dataName)
                    val data = dataValue.trim().toString()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", data)
                    // Any non-blank trimmed text goes to the parser; for example "[1,2]" gives a
                    // list of two elements.
                    if (data.length > 0) {
                        Log.d("httpBaseList", "5")
                        t = JSON.parseArray(data , Any::class.java)
                    }

            } else if (statusValue != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                val messageValue = bodyJSONObject.getString(style.messageName)
                e = messageValue
            }
        } else {
            // A non-2xx response is wrapped in HttpException so ExceptionHandle derives its
            // message.
            e = ExceptionHandle.handleException(
                    HttpException(
                            response)).msg
        }

    } catch (exc: Exception) {
        e = ExceptionHandle.handleException(exc).msg
    }
    // Waiting with join means the caller resumes only after onSuccess or onError has finished.
    launchUI {
        t?.run {
            net.onSuccess.invoke(t!!)
        }
        e?.run {
            net.onError.invoke(e!!)
        }

    }.join()
}
