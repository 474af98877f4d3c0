/*
 * Runs one HTTP request on a background coroutine, reads the JSON envelope whose field names come
 * from a JsonStyle, and passes the parsed data or an error message to callbacks on the UI thread.
 * Because T is reified, the TypeReference inside keeps generic arguments such as a list's element
 * type while parsing.
 */
package com.lorvavio.hospital.ui.home.example

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lorvavio.hospital.basic.Token
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.Job
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 * Posts [body] to [url] and parses the style's data field as [T] (a list type such as
 * List<ExampleListEntity>, kept whole by a TypeReference). Success, blank data, token loss and
 * errors are handled as in the list bodies of this package: blank data or token loss call neither
 * callback.
 */
inline fun <reified T> httpBaseListForObject(
    body: RequestBody,
    url: String,
    method: Method,
    noinline onSuccess: (T) -> Unit,
    noinline onError: (String) -> Unit,
    style: JsonStyle
): Job {
    // RequestData.token is refreshed from Token.token on the calling thread, before the background
    // work begins.
    RequestData.token = Token.token
    return launchIO {
        // At most one of these ends non-null. Both stay null when the data is blank or the status
        // is token loss.
        var data: T? = null
        var error: String? = null
        try {
            val response = HTTP.execute(method, url, body)
            if (response.isSuccessful) {
                // The body is trimmed before JSON parsing. A null body or non-JSON text throws
                // here, and the catch below turns that into an error message.
                val bean = response.body()!!.string().trim().toJsonObject()
                val status: String? = bean.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                    // On a token-loss status, TokenLose is posted on RxBus; the branches below
                    // then fill neither data nor error.
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    // A missing data field becomes an empty string through orEmpty. Data then
                    // stays null and onSuccess is not called.
                    val dataString = bean.getString(style.dataName)?.trim().orEmpty()
                    Log.d("httpBasedataString", dataString)
                    // The anonymous TypeReference subclass captures T. For
                    // List<ExampleListEntity>, fastjson builds a list of that entity type instead
                    // of raw JSON objects.
                    data = if (dataString.isNotEmpty()) JSON.parseObject(dataString, object : TypeReference<T>() {}) else null
                } else if (status != style.tokenLoseStatusValue) {
                    // If the message field is absent, error stays null and no callback runs.
                    error = bean.getString(style.messageName)
                }
            } else {
                // A non-2xx response is wrapped in HttpException, so it gets the same message
                // handling as a thrown exception.
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            // Parse failures inside the success branch also land here, leaving data null.
            error = ExceptionHandle.handleException(e).msg
        }
        // join makes the returned Job complete only after the callbacks have run.
        launchUI {
            data?.let { onSuccess(it) }
            error?.let { onError(it) }
        }.join()
    }
}
