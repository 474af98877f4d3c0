/*
 * Performs the same request and envelope parsing as requestList, except that T must be a non-null
 * type. The response status picks one of three outcomes: a list parsed from the data field, an
 * error taken from the message field, or a token-loss event on RxBus. The outcome is delivered
 * through the wrapper's callbacks on the UI, and the function suspends until that block completes.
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
 * The T: Any bound keeps T::class.java tied to a non-null element type for fastjson's parseArray.
 */
suspend inline fun <reified T: Any> NetWrapper<List<T>>.requestListAlt(style: JsonStyle) {
    var success: List<T>? = null
    var error: String? = null
    try {
        // Any exception thrown from here down to the parse is caught below and reported as an
        // error message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            //Parse JSON response. Respect StatusName, DataName and MessageName
            //status_code values
            val bodyString = response.body()!!.string()
            val json = bodyString.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {//Warning status triggered
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")

                Log.d("httpBasedataString",dataString)

                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")

                    success = JSON.parseArray(dataString, T::class.java)
                } else {
                    success = null
                }
            }else if(status != style.tokenLoseStatusValue) {//Error status triggered
                Log.d("httpBaseList","7")

                error = json.getString(style.messageName)
            }
        } else {
            //HTTP protocol error
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //Network is unavailable, parsing error
        error = ExceptionHandle.handleException(e).msg
    }
    // A null success and a null error together, as with empty data, call neither callback.
    launchUI {
        success?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
