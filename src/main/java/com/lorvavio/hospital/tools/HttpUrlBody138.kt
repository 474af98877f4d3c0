/*
 * Sends the request held by the NetWrapper and splits the JSON reply into a list of T or an error
 * text, using the status, data and message field names given by the JsonStyle. Transport failures
 * and unsuccessful HTTP codes reach the same message through ExceptionHandle. The callbacks are
 * invoked in launchUI only after parsing ends, and join makes the function return only once that
 * block has finished.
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

suspend inline fun <reified T> NetWrapper<Any>.HttpUrlBody138(style: JsonStyle) {
    var data: MutableList<T>? = null
    var msg: String? = null
    try {
        // A null body makes the !! throw, and the catch below turns that exception into a message
        // through ExceptionHandle.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val it = response.body()!!.string()
            val json = it.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    // Notify listeners that the login token has expired
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString", dataString)
                if(dataString.length>0){
                    Log.d("httpBaseList","5")
                    data = JSON.parseArray(dataString, T::class.java)
                }else{
                    data = null
                }

            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                // When the status matches neither the success value nor the token-lose value, the
                // envelope's message field becomes the error text.
                msg =json.getString(style.messageName)
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.let { onSuccess(it) }
        msg?.let { onError(it) }
    }.join()
}
