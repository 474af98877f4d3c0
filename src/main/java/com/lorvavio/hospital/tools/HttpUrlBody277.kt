/*
 * Executes the wrapper's method, URL and body as one suspend call, then branches on the status
 * field named by JsonStyle. A non-empty data field is parsed by fastjson into a list of untyped
 * elements. A non-success status other than the token-lose value yields the message field as the
 * error, while non-2xx responses and exceptions are mapped to messages by ExceptionHandle.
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

suspend fun httpUrlBody277(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<Any>? = null
    var error: String? = null
    try {
        // wrapper.body is asserted non-null; if it is null, the exception is caught below and
        // reported through onError like any other failure.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toString().toJsonObject()

            //判断是否有全局的token失效处理，有则调用
            val status: String = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString: String = json.getString(style.dataName).trim().toString()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    data = JSON.parseArray(dataString, Any::class.java)
                } else {
                    data = null
                }
            } else {
                if (status == style.tokenLoseStatusValue) {
                } else {
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // data and error are set on separate paths, so at most one callback runs. Both can stay null,
    // for example when the data field is empty, and then neither runs.
    launchUI {
        data?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
