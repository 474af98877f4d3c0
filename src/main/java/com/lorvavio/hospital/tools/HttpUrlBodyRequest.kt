/*
 * Sends a request described by a NetWrapper, reads the reply as a JSON object whose key names come
 * from a JsonStyle, and reports the result through the wrapper's onSuccess or onError callbacks.
 * The status field picks the path: the token-lose value posts a TokenLose event on RxBus, the
 * success value has the data field parsed into a list, and any other value yields the message
 * field as an error. Both functions follow this path and join their launchUI callback block before
 * returning.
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
suspend fun HttpUrlBodyRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // At most one of these ends up set, so at most one callback fires; both stay null when the
    // data string is empty or the status is the token-lose value.
    var message: List<*>? = null
    var errorMsg: String? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val string = response.body()!!.string().trim()
            val jsonObject = string.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            // Runs for every successful reply before the success test, so a token-lose status
            // posts the event and, unless it also equals the success value, fires no callback.
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= $status       5")
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Example: a data field of [1,2] gives a two-element list for onSuccess, while an
                // empty field gives null and no callback at all.
                message = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else null

            } else if(status != style.tokenLoseStatusValue){
                Log.d("httpBaseList", "7")
                errorMsg = jsonObject.getString(style.messageName)

            }
        } else {
            // Non-2xx replies are wrapped in HttpException so ExceptionHandle produces the same
            // kind of message as for thrown errors.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    val j = launchUI {
        message?.let {
            wrapper.onSuccess(it)
        }
        errorMsg?.let { wrapper.onError(it) }
    }
    j.join()
}


/**
 * 执行带请求体的请求，并将返回的数据解析为列表
 */
suspend fun  httpUrlBodyRequest( wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = with(wrapper) { HTTP.execute(method, url, body!!) }
        //成功操作
        if (response.isSuccessful) {
            val baseTxt = response.body()!!.string().trim()
            val json = toJsonObject(baseTxt)
            val status = json.getString(style.statusName)
            //token丢失
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == it)
                    RxBus.BUS.post(TokenLose())
            }
            // Branches are tested in order, so a status equal to both the success and token-lose
            // values is handled as success; the empty token-lose branch leaves both results null.
            when (status) {
                //请求成功
                style.successStatusValue -> {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    result = if(dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray( dataString , Any::class.java)}else{
                        null
                    }
                }

                //token丢失
                style.tokenLoseStatusValue -> {

                }

                //请求失败(或异常)
                else -> {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            }

        }
        //请求服务器失败
        else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
