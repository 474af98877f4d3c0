/*
 * Holds two request helpers that finish on the UI thread. requestObject unwraps the same status,
 * data and message envelope described by JsonStyle, but parses data as a single T. httpObject
 * sends wrapper.params and hands the whole parsed body to onSuccess without any status check. Both
 * first gather a result or an error message, then switch to the UI and suspend until the callbacks
 * finish.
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
 * 请求接口返回的data段JsonObject格式的数据
 */
suspend inline fun <reified T> requestObject(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: Any? = null
    var errorMsg: String? = null
    try {
        var response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            //将服务返回的JsonString转为JsonObject
            val jsonObject = response.body()!!.string().trim().toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       4")
            }
            if (status == style.successStatusValue) {
                var dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString",dataString)
                data = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, T::class.java)
                } else {
                    null
                }
            } else {
                // Here the token-lose event is posted only when status is not the success value,
                // and it takes the place of the error message, so onError is not called for it.
                if (style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    errorMsg = jsonObject.getString(style.messageName)
                }

            }
        } else {
            //请求失败
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //请求异常
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // Success and error are separate checks, but on the paths above at most one of data and
    // errorMsg is set, so either one callback runs or none does.
    launchUI {
        data?.run {
            wrapper.onSuccess(this)
        }
        errorMsg?.run {
            wrapper.onError(this)
        }
    }.join()
}


suspend fun httpObject(wrapper: NetWrapper<Any>) {
    var result: Any? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
        if (response.isSuccessful) {
            val body = response.body()!!
            result = JSON.parseObject(body.string().trim(),Any::class.java)
        } else {
            val ex = ExceptionHandle.handleException(HttpException(response))
            error = ex.msg
        }
    } catch (e: Exception) {
        // Unlike the other helpers, this one passes exceptions past ExceptionHandle and shows the
        // raw exception message behind a fixed prefix.
        error = "错误:${e.message}"
    }
    launchUI {
        result?.apply { wrapper.onSuccess(this) }
        error?.apply { wrapper.onError(this) }
    }.join()
}
