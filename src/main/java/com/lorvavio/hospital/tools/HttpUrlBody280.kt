/*
 * Executes the call described by a NetWrapper, takes the status from the JSON body using
 * JsonStyle's names, and turns the reply into either a parsed List<T> or an error message. When
 * the status matches the token-lose value, TokenLose is posted on RxBus first. Non-2xx responses
 * and exceptions both pass through ExceptionHandle to get a message. The result is delivered on
 * the UI via launchUI, which is joined before returning.
 */
package com.lorvavio.hospital.tools

import android.util.Log
import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

/**
 * The reified T lets JSON.parseArray receive T::class.java at each call site.
 */
suspend inline fun <reified T : Any> httpUrlBody280(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var list: List<T>? = null
    var msg: String? = null
    try {
        // A null wrapper.body throws here, and the catch below turns that into an onError message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName) // check status
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5");
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            when (status) {
                style.successStatusValue -> {  // request success
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4");
                    Log.d("httpBasedataString", dataString);
                    // With an empty data string, list stays null and neither callback fires.
                    if (dataString.length > 0) {
                        Log.d("httpBaseList", "5");
                        list = JSON.parseArray(dataString, T::class.java)
                    }
                }
                style.tokenLoseStatusValue -> {
                }
                else -> {
                    Log.d("httpBaseList", "7");
                    msg = json.getString(style.messageName)
                }    // other error
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    // The try block sets only one of list or msg, so either onSuccess or onError runs, or neither
    // when both are null.
    launchUI {
        list?.apply { wrapper.onSuccess.invoke(this) }
        msg?.apply { wrapper.onError.invoke(this) }
    }.join()
}
