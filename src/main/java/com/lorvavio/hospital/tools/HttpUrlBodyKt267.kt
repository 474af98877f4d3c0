/*
 * Runs the HTTP request a NetWrapper describes, reads the reply as a JSON envelope laid out by the
 * JsonStyle, and turns its data field into a list of T. Outcomes are collected in result and
 * error, then handed to the wrapper's callbacks inside launchUI, which is joined so the function
 * returns only after they have run.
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
 * Inline and reified so that T::class.java is available to fastjson's parseArray.
 */
suspend inline fun <reified T : Any> httpUrlBody267(
    wrapper: NetWrapper<List<T>>,
    style: JsonStyle
): Unit {
    var error: String? = null
    var result: List<T>? = null
    try {
            // A null wrapper.body throws here and is reported through the catch below as an error
            // message.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val trim = response.body()!!.string().trim()
                val jsonObject = trim.toJsonObject()
                val status = jsonObject.getString(style.statusName)
                // The TokenLose event is posted only when a token-lose value is configured; a
                // reply with that status then gets no callback, because the error branch excludes
                // it.
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val dataString = jsonObject.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    // An empty data string leaves result null, so neither callback fires.
                    result = if (dataString.length > 0) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray(dataString, T::class.java)
                    } else {
                        null
                    }
                } else if( status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    error = jsonObject.getString(style.messageName)
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one of result and error is set, since a failing parseArray leaves result unassigned;
    // so at most one callback runs.
    launchUI{
        result?.let {
            wrapper.onSuccess.invoke(it)
        }
        error?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
