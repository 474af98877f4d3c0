/*
 * Runs the wrapper's request, reads the reply as a JSON object and compares its status field with
 * the values in style. A success status parses the data field into a list with JSON.parseArray. A
 * failed HTTP response, a thrown exception, or a non-success status other than token-lose becomes
 * an error message. The result or error is kept in locals and passed to the wrapper's callbacks
 * only after parsing ends.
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

suspend fun httpUrlBody99(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var error: String? = null
    var result: List<Any>? = null
    try {

        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string().trim().toJsonObject()
            val status = body.getString(style.statusName)
            // TokenLose is posted here, before the success check, whenever style defines a
            // token-lose value and the status equals it.
            if(null!=style.tokenLoseStatusValue){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = body.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field leaves result and error both null, so no callback fires.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }
            } else {
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = body.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
