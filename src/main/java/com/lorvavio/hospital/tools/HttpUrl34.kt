/*
 * Performs one HTTP call through HTTP.execute, decodes the trimmed body into NetResponse<T>, and
 * splits the outcome into a result or an error string. Transport failures, non-2xx codes and parse
 * exceptions all become an error message through ExceptionHandle. The token-loss check compares
 * errcode with the optional style value and broadcasts TokenLose on RxBus. Callbacks are invoked
 * on the UI side, and the call suspends until they return.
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
 * Inline with reified T, so the TypeReference subclass records the real payload type.
 */
suspend inline fun <reified T : Any> httpUrl34(wrapper: NetWrapper<NetResponse<T>>, style: JsonStyle?) {

    var result: NetResponse<T>? = null
    var error: String? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {

            // The body stream is read once here; a missing body throws and is caught below.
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
                // Matching is plain equality, so a null style skips the whole check.
                if (status == tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            // Only the success flag decides between result and error; errcode alone does not.
            if (netResponse.success) {
                result = netResponse
            } else {
                // If msg is null, a message built from the errcode is reported instead.
                error = netResponse.msg ?: "request failed, errcode=$status"
            }
        } else {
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
    // Joining keeps callers ordered after onSuccess or onError completes.
    job.join()
}
