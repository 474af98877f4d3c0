/*
 * Sends the request a NetWrapper describes, reads a status field named by the JsonStyle, and
 * parses the data field into a List<T> on success. Whichever of result or error gets set is passed
 * to the wrapper's callbacks inside launchUI. Some outcomes set neither, so no callback runs.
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
 * T is reified so that T::class.java can be passed to the JSON array parser.
 */
private suspend inline fun <reified T> httpUrlBody317(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // A null body makes the !! throw, and the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful()) {
            val repos = response.body()!!.string()
            val jsonObject = repos.trim().toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if(style.tokenLoseStatusValue != null){
                Log.d("TokenLose------->","tokenLoseStatusValue=" + style.tokenLoseStatusValue+"    status= " + status+"       5")
                // An expired session is broadcast so the app can react to it
                if(status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            // Only an exact match with successStatusValue leads to parsing. A token-lose status
            // leaves both result and error null.
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName)
                dataString.trim().apply {
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",this)
                    // Blank data such as "  " trims to empty, which gives no result and no
                    // callback.
                    if (isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        result  = JSON.parseArray(this, T::class.java)
                    } else {
                        result = null
                    }
                }
            } else {
                if(status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    error = jsonObject.getString(style.messageName)
                }

            }
        } else {
            // Non-2xx responses never reach JSON parsing; their message comes from
            // ExceptionHandle.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callbacks have run on the UI side.
    launchUI {
        result?.let {wrapper.onSuccess(it)}
        error?.let {wrapper.onError(it)}
    }.join()
}
