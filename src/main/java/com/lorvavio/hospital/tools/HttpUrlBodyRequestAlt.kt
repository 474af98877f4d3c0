/*
 * Runs a NetWrapper request and sorts the JSON reply by the status field named in the JsonStyle.
 * The success value turns the data field into a list for onSuccess, and the token-lose value only
 * posts a TokenLose event on RxBus. Any other value, a non-2xx reply or a thrown exception becomes
 * a message for onError. Each function hands the outcome to the callbacks inside launchUI and
 * joins that block before it returns.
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
 * http的请求，结果以列表回调
 */
suspend fun HttpUrlBodyRequestAlt(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // Only the success path assigns this, and the assignment is its last step, so a parse failure
    // leaves it null and sets errorMsg instead.
    var message: List<Any>? = null
    var errorMsg: String? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val string = response.body()!!.string().trim()
            val jsonObject = string.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= $status       5")
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // The token-lose status fails both tests here, so it gets the bus event but no
            // callback.
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string gives null, so a success reply with no data calls neither
                // callback.
                message = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else null

            } else if(status != style.tokenLoseStatusValue){
                Log.d("httpBaseList", "7")
                errorMsg = jsonObject.getString(style.messageName)

            }
        } else {
            // Response.isSuccessful is false outside 200–299; such replies become an HttpException
            // so ExceptionHandle can produce the message.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    val j = launchUI {
        message?.let {
            wrapper.onSuccess.invoke(it)
        }

        errorMsg?.let { wrapper.onError.invoke(it) }
    }
    j.join()
}


/**
 * 执行请求，按 style 解析响应，并在 UI 线程回调结果或错误信息
 */

suspend fun httpUrlBodyRequestAlt(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // Here cb0 holds the parsed list for onSuccess and cb1 the error text for onError; at most one
    // is ever set.
    var cb0: MutableList<Any>? = null
    var cb1: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val data = response.body()!!.string()
            val jsonObject = data.trim().toJsonObject()
            val code = jsonObject.getString(style.statusName)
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
            cb1 = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        cb1 = ExceptionHandle.handleException(e).msg
    }
    // The callbacks run in launchUI and join holds this function until they finish; success is
    // dispatched before error, though only one can be present.
    launchUI {
        cb0?.let { wrapper.onSuccess(it) }
        cb1?.let { wrapper.onError(it) }
    }.join()

}
