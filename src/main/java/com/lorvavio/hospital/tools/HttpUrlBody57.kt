/*
 * Runs the wrapper's request, reads the JSON reply using the field names and status values from a
 * JsonStyle, and turns its data field into a list of T. A success status gives a list for
 * onSuccess. A token-loss status posts a TokenLose event on RxBus. Any other status, a failed
 * response or an exception gives a message for onError. The callback runs inside launchUI only
 * after the request and parsing have finished.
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

suspend inline fun <reified T> NetWrapper<Any>.httpUrlBody57(style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // body!! throws when the wrapper has no body; the catch below turns that into an onError
        // message like any network failure.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            // The token-loss event is posted before the status switch, because that switch leaves
            // both result and error null for this status and no callback fires.
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= $status       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            when(status){
                style.successStatusValue -> {
                    val data = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString","$data")
                    // A data field that is empty after trimming, such as "   ", gives a null
                    // result and no error, so neither onSuccess nor onError is called.
                    result = when(data.isNotEmpty()){
                        true -> {
                            Log.d("httpBaseList","5")
                            // Reified T makes T::class.java available at runtime, so each array
                            // element is parsed as T.
                            JSON.parseArray(data, T::class.java)
                        }
                        else -> null
                    }
                }
                style.tokenLoseStatusValue->{}
                else->  {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            }
        }else{
            // A non-2xx reply is wrapped in a retrofit HttpException so its message comes from the
            // same handler as thrown exceptions.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callback block has run, so the outcome is delivered
    // before this function returns.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
