/*
 * Runs one request built from the NetWrapper, reads a status field from the JSON reply, and turns
 * the outcome into a parsed list or an error message. Exceptions also end as a message, while a
 * token-lose status is posted on RxBus instead. Both results are delivered on the UI coroutine.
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
import kotlinx.coroutines.Job
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Sends the wrapper's body request, parses the list found under the style's data name
 * and reports the list or the error message on the UI thread.
 */
internal class HttpUrlBodyLambda48(private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {

    suspend operator fun invoke() {
        var errorBack: String? = null
        var successBack: List<Any>? = null

        var body: ResponseBody

        try {
            // A null wrapper.body throws here, and the catch below turns that into an error
            // message.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

            if (response.isSuccessful) {
                body = response.body()!!
                val dataString = body.string().trim()
                val dataObj = dataString.toJsonObject()
                val code = dataObj.getString(style.statusName)

                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->",
                        "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + code + "       5")
                    if (code == style.tokenLoseStatusValue) {
                        val tokenLose = TokenLose()
                        RxBus.BUS.post(tokenLose)
                    }
                }

                if (code == style.successStatusValue) {
                    val dataString = dataObj.getString(style.dataName).trim()

                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    // Empty data leaves successBack null, so no callback fires for that reply.
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        successBack = JSON.parseArray(dataString, Any::class.java)
                    }
                } else {
                    // A token-lose status is kept out of onError, so after the bus post neither
                    // callback runs.
                    if (code != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        errorBack = dataObj.getString(style.messageName)
                    }
                }

            } else {
                // Wrapping the failed response lets non-2xx replies reuse the message handling
                // used for thrown exceptions.
                errorBack = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            errorBack = ExceptionHandle.handleException(e).msg
        }

        val job: Job = launchUI {
            // At most one result is set, because successBack is assigned as the final step of the
            // try block.
            successBack?.let { wrapper.onSuccess.invoke(it) }
            errorBack?.let { wrapper.onError.invoke(it) }
        }
        // Joining keeps invoke suspended until the UI callbacks have finished.
        job.join()
    }
}
