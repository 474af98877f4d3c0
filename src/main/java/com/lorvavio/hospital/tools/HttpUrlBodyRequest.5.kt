/*
 * Runs one HTTP request described by a NetWrapper and unwraps the JSON envelope, whose field names
 * and status values come from the JsonStyle. Work happens in the calling coroutine and collects
 * either a parsed data value or an error message. Only then does it switch to the UI thread to
 * call the wrapper's callbacks. A token-lost status posts a TokenLose event on RxBus and calls no
 * callback.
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

internal class HttpUrlBodyRequest(
        private val wrapper: NetWrapper,
        private val style: JsonStyle
) {

    suspend fun run() {
        var result: Any? = null
        var error: String? = null
        try {
            val response =
                    HTTP.execute(wrapper.method,
                            wrapper.url,
                            wrapper.body!!)
            if (response.isSuccessful) {
                val dataString = response.body()!!.string().trim()
                val jsonObject = dataString.toJsonObject()
                val status = jsonObject.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                }
                // The success branch parses the configured data field, the token-lost branch only
                // posts the event, and any other status becomes an error from the configured
                // message field.
                if (status == style.successStatusValue) {
                    val data = jsonObject.getString(style.dataName)
                    val dataString = data.trim()
                    Log.d("httpBasedataString", dataString)
                    // A blank data field leaves result null, so neither onSuccess nor onError is
                    // called for that response.
                    result = if (dataString.isNotEmpty()) {
                        JSON.parseObject(dataString, Any::class.java)
                    } else {
                        null
                    }
                } else if (status == style.tokenLoseStatusValue) {
                    // token失效
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = jsonObject.getString(style.messageName)
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            // This also catches a null wrapper.body or response body and JSON parse failures,
            // turning them into an onError message.
            error = ExceptionHandle.handleException(e).msg
        }
        // deliver the outcome on the UI thread and wait for it
        launchUI {
            // At most one of these fires here, since each path sets either result or error; both
            // stay null after token loss or empty data.
            result?.also { wrapper.onSuccess(it) }
            error?.also { wrapper.onError(it) }
        }.join()
    }

}
