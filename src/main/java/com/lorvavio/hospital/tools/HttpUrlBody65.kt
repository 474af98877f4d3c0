/*
 * Runs the NetWrapper's request and checks the JSON status field named by JsonStyle. A token-lose
 * status is posted as a TokenLose event on RxBus. On the success status, the trimmed data field is
 * parsed into a list of the reified T. The result or the error message is then delivered to the
 * wrapper on the UI thread, and the call waits for that delivery to finish.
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

suspend inline fun <reified T> CoroutineScope.httpUrlBody65(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // A null wrapper.body throws at this point and becomes an error message in the catch
        // below.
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
                // When data is blank, both result and error stay null, so neither callback fires.
                if (dataStr.isNotEmpty()) {



                Log.d("httpBaseList", "5")


                result = JSON.parseArray(
                    dataStr,
                    T::class.java
                )
            } else result = null
            } else {
                // The token-lose status is skipped here, leaving error null; if
                // tokenLoseStatusValue is null, any status other than success reads the message
                // field.
                if (statusStr != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so that ExceptionHandle can map them
            // like other failures.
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
