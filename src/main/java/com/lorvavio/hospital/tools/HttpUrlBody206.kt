/*
 * Runs one request from the wrapper and interprets the JSON reply through the field names and
 * status values in the style. A success status yields the parsed data field, a token-lost status
 * posts TokenLose on the RxBus, and other statuses yield the message field as an error. Non-2xx
 * responses and any thrown exception are converted to a message by ExceptionHandle. The outcome is
 * handed to the wrapper's callbacks on the UI.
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

suspend fun httpUrlBody206(
    wrapper: NetWrapper<Any>,
    style: JsonStyle,
) {
    var onSuccess: Any? = null
    var onError: String? = null
    try {
        // A null wrapper body throws here, and the catch below reports it through onError instead.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val data = response.body()!!.string()
            val json = data.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4"
                )
                // With a configured lose value of, say, "401", a status of "401" posts here and
                // then skips the error branch, so onError stays unset.
                if (status == style.tokenLoseStatusValue) {
                    with(RxBus.BUS) {
                        post(TokenLose())
                    }
                }
            }
            if (status == style.successStatusValue) {
                val datas = json.getString(style.dataName)
                val data = datas.trim()
                Log.d("httpBasedataString", data)
                // An empty data field after trimming gives a null result, so neither callback
                // runs.
                onSuccess = if (data.isNotEmpty()) {
                    JSON.parseObject(data, Any::class.java)
                } else {
                    null
                }
            } else {
                if (status == style.tokenLoseStatusValue) {
                    // True only when the lose value is null, which here also means status was
                    // null.
                    if (style.tokenLoseStatusValue == null) {
                        with(RxBus.BUS) {
                            post(TokenLose())
                        }
                    }
                } else {
                    onError = json.getString(style.messageName)
                }
            }
        } else {
            // 非2xx错误，自动转化
            onError = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (t: Exception) {
        // 自动转化
        onError = ExceptionHandle.handleException(t).msg
    }
    // Both results are delivered on the UI coroutine, and join keeps the caller suspended until
    // the callbacks finish.
    launchUI {
        onSuccess?.let {
            wrapper.onSuccess(it)
        }
        onError?.let {
            wrapper.onError(it)
        }
    }.join()
}
