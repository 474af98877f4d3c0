/*
 * Runs one HTTP call described by a NetWrapper and reads a JSON envelope whose field names and
 * status values come from the JsonStyle. A success status yields a parsed list for onSuccess, and
 * other replies yield a message for onError. Results are kept in two locals and passed to the
 * wrapper's callbacks only after the request ends, inside launchUI.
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

suspend fun jsonListRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var s: List<Any>? = null
    var error: String? = null
    try {
        // A null wrapper body throws here and is reported through the catch block as an error
        // message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val body = response.body()?.string()!!.trim()
            val json = body.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data field leaves both results null, so neither callback runs.
                if(dataString.length>0){
                    Log.d("httpBaseList", "5")
                    s = JSON.parseArray(dataString, Any::class.java)

                }else{
                    s = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    val launch = launchUI {
        s?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }
    // join makes this suspend call return only after the callbacks have run.
    launch.join()
}
