/*
 * Sends one HTTP request built from the wrapper, reads the reply as a JSON envelope whose status,
 * data and message keys come from the JsonStyle, and parses the data field into a List<T> with
 * fastjson. A token-lost status is posted on RxBus as a TokenLose event. Other non-success
 * statuses, non-2xx replies and thrown exceptions become an error string.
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

suspend inline fun <reified T> httpUrlBody113(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // A null wrapper.body throws here and, like any failure in the call or in parsing, lands
        // in the catch below and reaches onError as the handled message.
        val request = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (request.isSuccessful) {
            val string = request.body()!!.string()
            val obj = toJsonObject(string.trim())
            val status = obj.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                // Posting the event does not stop processing; a token-lost status then skips both
                // branches below, so neither callback runs.
                if (status.equals(style.tokenLoseStatusValue)) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status.equals(style.successStatusValue)) {
                val dataString = obj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", "$dataString")
                // An empty data field leaves result null, so a successful reply without data calls
                // no callback.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    null
                }
            }
            else if (!status.equals(style.tokenLoseStatusValue)) {
                // a lost token was already reported above, so only other statuses are errors
                Log.d("httpBaseList", "7")
                error = obj.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(request)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // launchUI runs the callbacks, and join suspends the caller until they finish, so this
    // function returns only after the wrapper has been told the outcome.
    val job = launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }
    job.join()
}
