/*
 * Runs one HTTP call described by a NetWrapper, parses the whole body into a NetResponse, and
 * passes either that response or an error message to the wrapper's callbacks on the UI coroutine.
 * If the errcode matches the style's token-lose value, it first posts a TokenLose event on RxBus.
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
 * 特殊data类型为NetResponse的请求封装
 */
suspend fun BankCardInfoRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var res: NetResponse<*>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            // The entire body becomes the result, not a nested data field, so onSuccess receives
            // the NetResponse itself.
            val data = JSON.parseObject(response.body()!!.string().trim(), NetResponse::class.java)
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatus = data.errcode
                val tokenStatus = style.tokenLoseStatusValue
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenStatus + "    status= " + tokenLoseStatus + "       5")
                // Posting TokenLose does not stop processing, so the success or msg branch below
                // still runs.
                if (tokenLoseStatus == tokenStatus) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (data.success) {
                res=data
            } else {
                error = data.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // The callbacks run only after the network work ends, and join makes this suspend function
    // return once they finish.
    launchUI {
        res?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
