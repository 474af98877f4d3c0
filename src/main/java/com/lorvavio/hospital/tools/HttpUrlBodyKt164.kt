/*
 * Sends one request described by the NetWrapper and reads the JSON envelope, whose field names and
 * status values come from the JsonStyle. The reply becomes either a parsed list or an error
 * message. Transport failures and non-2xx replies go through ExceptionHandle, and the outcome is
 * delivered through launchUI.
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

suspend fun requestList164(wrapper: NetWrapper<Any>, jsonStyleDefault: JsonStyle) {
    var result: List<Any>? = null
    var errorMsg: String? = null
    try {
        // A null body makes the !! throw, and the catch below turns that into an error message
        // like any other failure.
        val response =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json =
                toJsonObject(
                    response.body()!!
                        .string()
                        .trim()
                )
            val status = json.getString(jsonStyleDefault.statusName)

            // TokenLose is posted only when the style defines a token-lose value. A reply with
            // that status then gets no callback, because the error branch below skips it.
            if (jsonStyleDefault.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + jsonStyleDefault.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == jsonStyleDefault.tokenLoseStatusValue) {

                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyleDefault.successStatusValue) {
                val dataString = json.getString(jsonStyleDefault.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field leaves result null, so a success with no data fires no
                // callback.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray<Any>(dataString, Any::class.java)
                } else {
                    null
                }
            } else if (status != jsonStyleDefault.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                errorMsg = json.getString(jsonStyleDefault.messageName)
            }


        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // Only one of result and errorMsg is ever set, so at most one callback runs. The join makes
    // this function wait until it has finished.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        errorMsg?.let { wrapper.onError(it) }
    }.join()
}
