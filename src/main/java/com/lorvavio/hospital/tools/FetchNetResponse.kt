/*
 * Sends the wrapper's request and parses the whole reply into one NetResponse envelope. An errcode
 * equal to the style's token-lose value posts TokenLose. The envelope's success flag then routes
 * it to onSuccess, or routes its msg to onError, inside launchUI.
 */
package com.lorvavio.hospital.tools

import android.util.Log

import com.alibaba.fastjson.JSON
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
 * Not reified, so T is unknown at runtime. A null style skips the token check.
 */
suspend fun <T> fetchNetResponse(wrapper: NetWrapper<NetResponse<T>>, style: JsonStyle?) {
    var result: NetResponse<*>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val s = response.body()!!.string().trim()
            // Parsed with the raw NetResponse class because T is erased, and the cast back to
            // NetResponse<T> happens only when onSuccess is called.
            val apiResponse = JSON.parseObject(s, NetResponse::class.java)
            if (style?.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${apiResponse.errcode}       5")
                // Broadcast when the server reports an expired token
                if (apiResponse.errcode == style.tokenLoseStatusValue) { RxBus.BUS.post(TokenLose()) }
            }
            // On failure, onError gets the envelope's own msg rather than a message from
            // ExceptionHandle.
            if (apiResponse.success) result = apiResponse
            else error = apiResponse.msg
        } else error = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) { error = ExceptionHandle.handleException(e).msg
    }
    val job = launchUI {
        @Suppress("UNCHECKED_CAST")
        result?.let { wrapper.onSuccess(it as NetResponse<T>) }
        error?.let { wrapper.onError(it) }
    }
    // Returns only after the launched callbacks complete.
    job.join()
}
