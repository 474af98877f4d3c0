/*
 * Runs the wrapper's HTTP request in a suspend call and reads the JSON envelope using the field
 * names and status values from JsonStyle. The result is kept as either a parsed list of T or an
 * error message. It is then handed to onSuccess or onError on the UI, and the caller stays
 * suspended until that UI block finishes. A token-loss status is also posted on RxBus.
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
 * Inline and reified so T::class.java exists at runtime, letting fastjson build each list element
 * as T.
 */
suspend inline fun <reified T> NetWrapper<List<T>>.requestList(style: JsonStyle) {
    var success: List<T>? = null
    var error: String? = null
    try {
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

                // An empty data field leaves success null, so no callback runs for that response.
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
    // Each callback runs only when its value is non-null; join holds the caller until the UI
    // dispatch completes.
    launchUI {
        success?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
