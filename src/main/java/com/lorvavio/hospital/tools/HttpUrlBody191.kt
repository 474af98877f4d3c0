/*
 * Sends the request a NetWrapper describes and turns the JSON reply into either a list of T or an
 * error message. Parsing and exception handling finish first, filling result and error. Only then
 * does launchUI run the callbacks, and join suspends the caller until they return. JsonStyle
 * supplies the field names and the status values for success and token loss.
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
 * Inline with reified T so that T::class.java can be handed to the array parser.
 */
suspend inline fun <reified T> NetWrapper<Any>.httpUrlBody191(
        style: JsonStyle
) {

    var result: List<T>? = null
    var error: String? = null
    try {
        // A null body throws here and, like any exception inside the try, ends up as an onError
        // message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val responseBody = response.body()!!
            val responseBodyString = responseBody.string().trim()
            val responseBodyJsonObject = responseBodyString.toJsonObject()
            val status = responseBodyJsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    //token 失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = responseBodyJsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Data that is blank after trim leaves result null, so neither callback fires.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    null
                }
            }else{
                // A token-loss status sets no error message, so after the bus post neither
                // callback fires.
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = responseBodyJsonObject.getString(style.messageName)
                }
            }
        }else{
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.let { onSuccess.invoke(it) }
        error?.let { onError.invoke(it) }
    }.join()
}
