/*
 * Performs a single request through HTTP.execute and turns the JSON reply into either a list for
 * onSuccess or a message for onError, using the field names and status values in JsonStyle. A
 * status equal to the token-lose value is posted on RxBus and produces no callback. Failures at
 * any step, including parsing, end up in errorInfo. The function returns only after the UI-thread
 * delivery has finished.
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

internal suspend fun httpUrlBodyLambda29(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: MutableList<Any>? = null
    var errorInfo: String? = null
    try {
        // a null wrapper.body throws here and is caught below as errorInfo.
        val response = HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
        if (response.isSuccessful) {
            var bodyString = response.body()!!.string().trim()
            var jsonObject = bodyString.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if(style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status" + "       5")
                if(status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                var dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList",4.toString())
                Log.d("httpBasedataString",dataString)
                if ((dataString.isEmpty())){
                    result = null
                }else{
                    Log.d("httpBaseList",5.toString())
                    // data "[1,2]" gives a two-element list; text that is not a JSON array throws,
                    // so result stays null and errorInfo is set.
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else {
                // a lost token is reported through the bus, not as an error
                if (status!= style?.tokenLoseStatusValue) {
                    Log.d("httpBaseList",7.toString())
                    errorInfo = jsonObject.getString(style.messageName)
                }
            }
        } else {
            errorInfo = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorInfo = ExceptionHandle.handleException(e).msg
    }

    // deliver the result or the error on the UI thread
    launchUI {
            result?.let { wrapper.onSuccess(it)}
            // at most one of result and errorInfo is non-null. join() keeps the caller suspended
            // until the callback has finished.
            errorInfo?.let { wrapper.onError(it)}
    }.join()
}
