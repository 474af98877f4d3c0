/*
 * Sends the request described by a NetWrapper, parses a successful body with fastjson into
 * NetResponse<T>, and hands the outcome to the wrapper's callbacks inside launchUI. At most one of
 * result or error is set, so at most one callback runs. When style supplies a token-loss code that
 * equals errcode, a TokenLose event goes onto RxBus, whatever the success flag says.
 */
package com.lorvavio.hospital.tools

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

/**
 * T must be reified so the anonymous TypeReference keeps the concrete type argument for fastjson.
 */
suspend inline fun <reified T : Any> httpUrl33(wrapper: NetWrapper<NetResponse<T>>, style: JsonStyle?) {

    var result: NetResponse<T>? = null
    var error: String? = null

    try {
        // A null body makes !! throw, and the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {

            val bodyString = response.body()!!.string().trim()
            val netResponse: NetResponse<T> =
                JSON.parseObject(bodyString, object : TypeReference<NetResponse<T>>() {})

            // 判断是否token失效
            val status = netResponse.errcode
            val tokenLoseStatusValue = style?.tokenLoseStatusValue
            tokenLoseStatusValue?.let {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status + "       " + 5
                )
                // This check runs before the success branch, so the event is posted even on failed
                // responses.
                if (status == tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (netResponse.success) {
                result = netResponse
            } else {
                // A null msg falls back to a generic message, so onError still runs.
                error = netResponse.msg ?: "request failed, errcode=" + netResponse.errcode
            }
        } else {
            // A non-2xx status is wrapped so ExceptionHandle maps it the same way as thrown
            // exceptions.
            val exception = HttpException(response)
            error = ExceptionHandle.handleException(exception).msg
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    val job = launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }
    // The caller stays suspended until the UI callbacks have finished.
    job.join()
}
