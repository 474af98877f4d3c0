/*
 * Sends the request held in a NetWrapper and reads the reply's status, data and message fields,
 * using the field names given in JsonStyle. A success status parses data into a List<T> with
 * fastjson. The token-lost status posts TokenLose on RxBus and reports nothing. Any other status
 * reports the message. HTTP failures and exceptions are turned into text by ExceptionHandle, and
 * the callbacks then run through launchUI.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

private suspend inline fun <reified T> CoroutineScope.deliverList1(wrapper: NetWrapper<List<T>>, rspJson: JsonStyle) {

    var error: String? = null
    var result: List<T>? = null
    try {

        // A null body makes body!! throw here, and the catch reports it like any other failure.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val resp = response.body()!!.string().trim().toJsonObject()
            val status = resp.getString(rspJson.statusName)
            if (rspJson.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + rspJson.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == rspJson.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // Success is matched first, so a status equal to both values still parses data, even
            // though TokenLose was already posted above.
            when (status) {
                rspJson.successStatusValue -> {
                    val dataString = resp.getString(rspJson.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")

                        result = JSON.parseArray(dataString, T::class.java)
                    }
                }
                rspJson.tokenLoseStatusValue -> {  //登录失效，不回调错误
                }
                else -> {
                    Log.d("httpBaseList", "7")
                    error = resp.getString(rspJson.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Only one of result and error ends up set. A success status with empty data leaves both null,
    // so no callback runs.
    launchUI {
        result?.let { wrapper.onSuccess(it) }

        error?.let { wrapper.onError(it) }
    }.join()
}
