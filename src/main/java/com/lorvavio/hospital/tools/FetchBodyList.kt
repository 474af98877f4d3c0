/*
 * Runs one HTTP request described by a NetWrapper, reads the JSON reply fields named by a
 * JsonStyle, and hands either a parsed list of T or an error message to the wrapper's callbacks on
 * the UI thread. Network or parse failures and non-2xx responses all end as an error string from
 * ExceptionHandle.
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
 * The function must be inline with a reified T so that T::class.java can be passed to fastjson for
 * element parsing.
 */
suspend inline fun <reified T : Any> fetchBodyList(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<T>? = null
    var error: String? = null
    try {
        // A null wrapper.body throws here, and the catch below turns it into an onError message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string().trim()
            //解析body
            val obj = body.toJsonObject()
            val status = obj.getString(style.statusName)
            // The token-lose event is posted before the status is dispatched, so it fires whatever
            // branch follows.
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    "+"status= "+status+"       5")
                if (status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            when (status) {
                style.successStatusValue -> {
                    val helpInfo = obj.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",helpInfo)
                    // An empty data string leaves data null, so neither callback runs.
                    if (helpInfo.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        data =JSON.parseArray(helpInfo,T::class.java)
                    }
                }
                style.tokenLoseStatusValue -> {
                    // the token-lose event has already been posted above
                }
                else -> {
                    Log.d("httpBaseList","7")
                    error = obj.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run on the UI thread and join suspends the caller until they finish. Only one of
    // data and error is ever set, so at most one callback fires.
    launchUI {
        data?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
