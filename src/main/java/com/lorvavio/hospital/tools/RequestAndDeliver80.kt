/*
 * Sends the request described by wrapper, reads the JSON reply using the field names and status
 * values in style, and reports the outcome through the wrapper's callbacks. The request, parsing
 * and status checks all fill two locals, result and error, inside one try block. Afterwards
 * launchUI invokes whichever callback applies, and join suspends the caller until it finishes.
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

suspend fun requestAndDeliver80(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // The !! throws when wrapper.body is null; the catch below turns that into an error
        // message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val s = response.body()!!.string()
            val json = s.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                // A token-lose status is posted on RxBus, and the else-if below then sets no
                // error, so neither callback runs.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val data = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",data)
                if (data.length > 0) {
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(data,Any::class.java)
                } else {
                    result = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
            }

        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Network failures and JSON parse errors end here and leave result null.
        error = com.pridanix.ktea.net.http.ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.run { wrapper.onSuccess.invoke(this) }
        // The two fields are never both set, so at most one callback runs.
        error?.run { wrapper.onError.invoke(this) }
    }.join()
}
