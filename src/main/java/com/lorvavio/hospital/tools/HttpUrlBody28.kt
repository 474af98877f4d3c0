/*
 * Sends the request held in a NetWrapper and reads the JSON reply through the field names and
 * status values given by JsonStyle. A success status yields a List<T> for onSuccess, and a failure
 * status, HTTP error or thrown exception yields a message for onError. A status equal to the
 * token-lose value also posts TokenLose on RxBus. Callbacks run inside launchUI, and the function
 * suspends until they finish.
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
 * The function must be inline with reified T because T::class.java is needed to tell fastjson
 * which class to build for each array element.
 */
suspend inline fun <reified T : Any> httpUrlBody28(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var t: List<T>? = null
    var msg: String? = null
    try {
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
                    // Data that is empty or only whitespace leaves t null, so a success reply
                    // without data calls neither callback; the empty token-lose branch below also
                    // calls neither.
                    if (dataString.length > 0) {
                        Log.d("httpBaseList", "5");
                        t = JSON.parseArray(dataString, T::class.java)
                    }
                }
                style.tokenLoseStatusValue -> {
                }
                else -> {
                    Log.d("httpBaseList", "7");
                    msg = json.getString(style.messageName)
                }  // other error
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    // At most one of t and msg is non-null, since t is set only as the last step of the success
    // branch. join keeps the caller suspended until the chosen callback returns.
    launchUI {
        t?.apply { wrapper.onSuccess.invoke(this) }
        msg?.apply { wrapper.onError.invoke(this) }
    }.join()
}
