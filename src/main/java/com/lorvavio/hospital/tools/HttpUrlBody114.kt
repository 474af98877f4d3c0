/*
 * Performs the same request and envelope handling as the list variant, but parses the data field
 * into a single T with JSON.parseObject. A token-lost status posts TokenLose only after success
 * has been ruled out. The wrapper hears the result through launchUI.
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

suspend inline fun <reified T> httpUrlBody114(wrapper: NetWrapper<T>, style: JsonStyle) {
    var result: T? = null
    var error: String? = null
    try {
        val request = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (request.isSuccessful) {
            val string = request.body()!!.string()
            val obj = toJsonObject(string.trim())
            val status = obj.getString(style.statusName)
            // Only logged here; the TokenLose event itself is posted in the non-success branch
            // below.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       4")
            }
            if (status.equals(style.successStatusValue)) {
                val dataString = obj.getString(style.dataName).trim()
                Log.d("httpBasedataString", "$dataString")
                result = if (dataString.isNotEmpty()) {
                    // T is reified, so its class is available at runtime for fastjson to map the
                    // object.
                    JSON.parseObject(dataString, T::class.java)
                } else {
                    null
                }
            }
            else {
                // When tokenLoseStatusValue is null this check fails, so every non-success status
                // is reported through onError with the message field.
                if (status.equals(style.tokenLoseStatusValue)) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = obj.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(request)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join keeps the caller suspended until onSuccess or onError has run.
    val job = launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }
    job.join()
}
