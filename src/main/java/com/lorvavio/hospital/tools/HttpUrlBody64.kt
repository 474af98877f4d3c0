/*
 * Sends the request described by a NetWrapper and reads a JSON envelope whose field names and
 * status values come from JsonStyle. On success it passes the data array, parsed into a list of T,
 * to the wrapper's onSuccess; otherwise it passes a message to onError. The function is inline
 * with a reified T so that T::class.java can be handed to fastjson. The callbacks run through
 * launchUI, and the caller suspends until they finish.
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

suspend inline fun <reified T> CoroutineScope.httpUrlBody64(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // wrapper.body must be non-null; a null body throws here, and the catch below turns it
        // into an error message.
        val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (resp.isSuccessful) {
            val jsonStr = resp.body()!!.string().trim()
            val jsonObject = jsonStr.toJsonObject()
            val statusStr = jsonObject.getString(style.statusName)
            if (null != style.tokenLoseStatusValue) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+ style.tokenLoseStatusValue+"    status= "+statusStr+"       5")
                if (statusStr == style.tokenLoseStatusValue) {
                    RxBus.getBUS().post(TokenLose())
                }
            }
            if (statusStr == style.successStatusValue) {
                val dataStr = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataStr)
                // A blank data field leaves both result and error null, so neither callback runs
                // for this response.
                if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList", "5")



                    result = JSON.parseArray(
                        dataStr,
                        T::class.java
                    )
                } else result = null
            } else {
                // A token-lose status sets no error, so only TokenLose subscribers on RxBus react
                // to it and the wrapper gets no callback.
                if (statusStr != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx response is wrapped in retrofit's HttpException so it goes through the
            // same message mapping as a thrown exception.
            error = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver the outcome on the UI thread and wait for it
    val job = launchUI {
        if (result != null)  wrapper.onSuccess(result)
        if (error != null)  wrapper.onError(error)
    }
    job.join()
}
