/*
 * Sends one request built from a NetWrapper's method, url and body, reads the JSON reply's status
 * against the JsonStyle's values, and parses the data field as a JSON array. A list or an error
 * message is collected locally, then handed to the wrapper's callbacks on the UI side before the
 * function returns.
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

public suspend fun httpUrlBodyList(wrapper: NetWrapper<MutableList<Any>>, style: JsonStyle) {
    var list: MutableList<Any>? = null
    var errorMsg: String? = null
    try {
        wrapper.run {
            // A null body makes body!! throw, and the catch below turns that into an error message
            // instead of a crash.
            val responseResult = HTTP.run { execute(method, url, body!!) }
            if (responseResult.isSuccessful()) {
                val jsonStr = responseResult.body()!!.string()
                val json = jsonStr.trim().toJsonObject()
                val status = json.getString(style.statusName)
                // The token-lose check runs only when the style defines that value; on a match it
                // posts TokenLose, and the branches below then call neither callback unless that
                // value also equals the success value.
                style.tokenLoseStatusValue?.let {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                    if (status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
                }
                if (status == style.successStatusValue) {
                    val dateJsonString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dateJsonString)
                    // An empty data field leaves list null, so a successful reply with no data
                    // triggers no callback at all.
                    if (dateJsonString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        list = JSON.parseArray(dateJsonString, Any::class.java)
                    } else {
                        list = null
                    }
                } else if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    errorMsg = json.getString(style.messageName) // 错误信息
                }
            } else {
                errorMsg = ExceptionHandle.handleException(HttpException(responseResult)).msg
            }
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // join makes the caller wait until the callbacks have run.
    launchUI {
        list?.let { wrapper.onSuccess(it) }
        errorMsg?.let { wrapper.onError(it) }
    }.join()
}
