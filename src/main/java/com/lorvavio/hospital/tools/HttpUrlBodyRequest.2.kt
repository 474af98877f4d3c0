/*
 * Sends the wrapper's request, parses the body as JSON, and records at most one outcome: a parsed
 * list for onSuccess or a message for onError. Both callbacks run together afterwards inside
 * launchUI, and join makes the caller wait for them.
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

/**
 * 执行请求，按 style 解析响应，并在 UI 线程回调结果或错误信息
 */

suspend fun httpUrlBodyRequest(wrapper: NetWrapper, style: JsonStyle) {
    var cb0: MutableList<Any>? = null
    var cb1: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val data = response.body()!!.string()
            val jsonObject = data.trim().toJsonObject()
            val code = jsonObject.getString(style.statusName)
            // The token-loss event is posted before the success check, so it fires even when that
            // value also equals successStatusValue.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + code+"       5")
                if (code == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (code == style.successStatusValue) {
                val dataString  = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // A blank data field yields null, so a success with no data calls neither
                // callback.
                cb0 = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }

            } else {
                // 登录失效时不回调错误
                if (code != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    cb1 = jsonObject.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx status is wrapped in HttpException to share the message handling used for
            // thrown errors.
            cb1 = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception, such as a null body hitting a non-null assertion or a parse failure,
        // becomes the error message.
        cb1 = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        cb0?.let { wrapper.onSuccess(it!!) }
        cb1?.let { wrapper.onError(it!!) }
    }.join()

}
