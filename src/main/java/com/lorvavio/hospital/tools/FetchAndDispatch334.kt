/*
 * Sends the wrapper's request and splits the JSON reply by its status field into data, a
 * token-lose event or an error message. The request runs in the calling coroutine. The outcome
 * then goes to the wrapper's callbacks inside launchUI, and join waits for them to return.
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

suspend inline fun fetchAndDispatch334(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var success: Any? = null
    var error: String? = null
    try {
        val  response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val baseData: String = response.body()!!.string().trim()
            val json = baseData.toJsonObject()
            val status = json.getString(style.statusName)   //状态
            // This block only logs. TokenLose is posted further down, and only when the status is
            // not the success value.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status" +  "       4")
            }
            if (status == style.successStatusValue) {
                val d = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", d)
                // A blank data field leaves success null, so a successful reply with no payload
                // calls neither callback.
                if (d.isNotEmpty()) {
                    success = JSON.parseObject(d, Any::class.java)
                }
            } else {
                // A token-lose status sets no error, so neither callback runs; the event on RxBus
                // is the only signal.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Any exception from the request, a non-2xx response or the JSON parsing has already become
    // the error string by this point.
    launchUI {
        success?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
