/*
 * Sends the wrapper's body with its method and url through HTTP.execute, reads a JSON envelope
 * whose field names and status values come from style, and turns the reply into a parsed data
 * object, a message string or a posted TokenLose event. Both outcomes are collected in local
 * variables while the request runs. They reach the wrapper's callbacks only afterwards, inside a
 * launchUI block that the caller waits on.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

/**带请求体的协程请求，结果在主线程回调
 */
suspend fun CoroutineScope.httpUrlBody207(
    wrapper: NetWrapper<Any>, style: JsonStyle
) {
    // At most one of result and error is set on any path: a token-lose status or an empty data
    // string leaves both null, so no callback runs at all.
    var result: Any? = null
    var error: String? = null
    try {
        val body = wrapper.body!!
        val response = HTTP.execute(
            wrapper.method,
            wrapper.url,
            body
        )
        if (response.isSuccessful) {
            val string = response.body()!!.string()
            val json = string.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       4"
                )
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName)
                val fastJson = dataString.trim()
                Log.d("httpBasedataString", "$fastJson")
                result = if (fastJson.isNotEmpty()) {
                    JSON.parseObject(fastJson, Any::class.java)
                } else {
                    null
                }
            } else {
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = json.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx reply is wrapped as an HttpException so it gets the same message mapping
            // as errors thrown during the request or parsing.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (ex: Exception) {
        error = ExceptionHandle.handleException(ex).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
