/*
 * Performs one HTTP call and sorts its JSON reply by the status field named in the JsonStyle. A
 * success status gives a parsed list. A token-loss status is broadcast on RxBus. Any other status,
 * a non-2xx response or a thrown exception becomes an error message. At most one of the wrapper's
 * two callbacks then runs, and the function returns only after it has finished.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

// Runs the request, parses the list payload and hands the outcome to the wrapper's callbacks on the UI thread.
suspend fun CoroutineScope.httpUrlBody139(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val content = response.body()!!.string().trim().toJsonObject()
            val status = content.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=" +style.tokenLoseStatusValue +"    status= "+status+"       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = content.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString", dataString)
                result =
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray(dataString, Any::class.java)
                    }else
                        null
            } else if (status != style.tokenLoseStatusValue){
                Log.d("httpBaseList","7")
                error = content.getString(style.messageName)
            }
        } else
            error = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the launched callbacks complete.
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
