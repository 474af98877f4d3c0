/*
 * Sends the request described by the wrapper, reads the JSON reply and compares its status field
 * with the style's success and token-loss values. On success it parses the style's data field into
 * one object; otherwise it takes the style's message field as the error. HTTP failures and thrown
 * exceptions become messages through ExceptionHandle. The outcome is handed to the wrapper's
 * callbacks inside launchUI, and the function returns only after they have run.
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
 * 请求并解析 dataName 对象
 */
suspend fun httpUrlBodyData(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var results: Any? = null
    var error: String? = null
    try {
        // A null wrapper body throws here and is caught below, so it reaches onError as a message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json0 = response.body()!!.string()
            val json = json0.trim().toJsonObject()
            val status = json.getString(style.statusName)//状态
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                // The token-loss event is posted before the success check, so it is sent even if
                // the token-loss value also equals the success value.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                var getData: String = ""
                getData = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", getData)
                // An empty data string sets neither results nor error, so neither callback runs.
                if (getData.length > 0) {
                    results = JSON.parseObject(getData, Any::class.java)
                }
            } else {
                if (style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue) {
                    // token loss has already been posted above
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
    // At most one of results and error is set, because results is assigned as the last step of the
    // try block.
    launchUI {
        results?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
