/*
 * Runs wrapper's request with its body and reads the reply as JSON, then uses the status field
 * named in style to produce parsed data, post TokenLose on RxBus, or take an error message; the
 * outcome goes to wrapper's callbacks inside launchUI, which this function waits on.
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

/**
 * 说明：执行带 body 的请求，按 style 解析返回的 json，并在 UI 线程回调 onSuccess / onError
 */

suspend fun CoroutineScope.httpUrlBody116(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4"
                )
                // With a non-null token value this is the only post; the later token branch skips
                // it.
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                // Blank data leaves result null, so onSuccess is not called.
                result = if (dataString.isNotEmpty())
                    JSON.parseObject<Any>(dataString, Any::class.java)
                else
                    null
            } else if (status == style.tokenLoseStatusValue) {
                if (style.tokenLoseStatusValue == null)
                    RxBus.BUS.post(TokenLose())
            } else {
                error = json.getString(style.messageName)
            }
        } else {
            // Non-2xx replies go through ExceptionHandle as an HttpException, the same way as
            // thrown errors.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one of result and error is set, so at most one callback runs; join waits for it.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
