/*
 * Sends the request held in a NetWrapper and hands the outcome to its callbacks on the UI side.
 * The JsonStyle names the status, data and message fields and their expected values. A success
 * status parses the data field into a list, a token-lose status is broadcast on RxBus, and any
 * other status reports the message field. Every failure path ends as an error message, and at most
 * one callback runs.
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

suspend fun httpUrlBody62(netWrapper: NetWrapper<Any>, style: JsonStyle) {
    var httpBaseList: List<Any>? = null
    var errorMsg: String? = null
    try {
        // A null body makes body!! throw, and the catch below turns that into an error message
        // like any other failure.
        val response = with(netWrapper) {
            HTTP.execute(method, url, body!!)
        }
        if (response.isSuccessful) {
            val json =
                response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            when (status) {
                style.successStatusValue ->
                {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)

                    // If the data field is blank, the list stays null and no error is set, so
                    // neither callback fires.
                    httpBaseList = if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(dataString,Any::class.java)
                    } else {
                        null
                    }

                }
                style.tokenLoseStatusValue -> {
                    // token loss was already posted above
                }
                else -> {
                    Log.d("httpBaseList", "7")

                    errorMsg = json.getString(style.messageName)
                }
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // Both results are read only here, after all parsing is done. join keeps the caller suspended
    // until the callback has finished.
    val job = launchUI {
        httpBaseList?.let {
            netWrapper.onSuccess(it)
        }
        errorMsg?.let {
            netWrapper.onError(it)
        }
    }
    job.join()
}
