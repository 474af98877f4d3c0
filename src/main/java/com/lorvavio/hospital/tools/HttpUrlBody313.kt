/*
 * Runs one HTTP request described by a NetWrapper, reads the JSON reply using the field names and
 * status values in a JsonStyle, and turns it into either a list of T or an error message. Both
 * outcomes are kept in local variables through the try block. At the end a UI coroutine invokes at
 * most one of the wrapper's callbacks, and the caller suspends until that is done.
 */
package com.lorvavio.hospital.tools

import android.annotation.SuppressLint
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
 * T is reified so that T::class.java can be passed to the array parser.
 */
@SuppressLint("CheckResult")
public suspend inline fun <reified T : Any> httpUrlBody313(net: NetWrapper<Any>, style: JsonStyle) {
    var reqtResult: MutableList<T>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(net.method, net.url, net.body!!)

        if (response.isSuccessful) {
            val body = response.body()!!.string().trim().toJsonObject()

            val status = body.getString(style.statusName)
            //token失效的回调====================================================================================
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                // A token-loss status posts TokenLose and also fails the else-if test below, so
                // neither callback runs for it.
                if (status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataString: String = body.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                //如果data 不是 空字符，则转成对应的list
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    // When the trimmed data string is empty, reqtResult stays null and the success
                    // callback is not called.
                    reqtResult = JSON.parseArray(dataString, T::class.java)
                } else reqtResult = null
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                // If tokenLoseStatusValue is null and the reply has no status field, fastjson
                // returns null, status equals the token value, and no error is recorded.
                error = body.getString(style.messageName)
            }
            //网络访问失败
        } else error = ExceptionHandle.handleException(HttpException(response)).msg
        //web错误
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        reqtResult?.let(net.onSuccess)
        error?.let(net.onError)
    }.join()
}
