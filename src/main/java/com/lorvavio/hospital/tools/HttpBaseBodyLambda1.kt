/*
 * Runs the wrapper's request, reads the reply as a JSON object and compares its status field with
 * the values in style: a success status parses the data field into one object, a token-lose status
 * posts TokenLose on RxBus, and any other status, failed response or exception becomes an error
 * message passed to the wrapper's callbacks.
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

suspend fun httpBaseBodyLambda1(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var error: String? = null
    var result: Any? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string().trim().toJsonObject()
            val status = body.getString(style.statusName)
            if(null!=style.tokenLoseStatusValue){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
            }
            if (status == style.successStatusValue) {
                val dataString = body.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                // A blank data field, such as an empty string, leaves both result and error null,
                // so neither callback runs.
                result = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, Any::class.java)
                } else {
                    null
                }
            } else {
                // A token-lose status sets no error, so onError is not called for it.
                if(style.tokenLoseStatusValue != null && status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }else{
                    error = body.getString(style.messageName)
                }

            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // The callbacks run in the launchUI block, and join suspends this function until they finish.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
