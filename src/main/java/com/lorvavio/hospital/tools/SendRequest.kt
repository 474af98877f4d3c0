/*
 * Runs one HTTP call described by a NetWrapper and turns the JSON reply into a parsed list or an
 * error message, with JsonStyle naming the status, data and message fields. Results are gathered
 * in two locals, then passed to the wrapper's callbacks inside launchUI. A token-lose status posts
 * a TokenLose event on RxBus instead.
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

suspend fun sendRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {

    var result: List<Any>? = null
    var error: String? = null //存储局部变量

    try {
        val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (resp.isSuccessful) {
            val respString = resp.body()!!.string().trim()
            val respJson = respString.toJsonObject()
            val status = respJson.getString(style.statusName)

                if(style.tokenLoseStatusValue!=null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= ${status}" + "       5")

                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }


            if (status == style.successStatusValue) {
                val dataString = respJson.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data field leaves result null, so a success status with empty data
                // reaches neither callback.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = respJson.getString(style.messageName)
            }
        } else {
            // 不在 HTTP StatusCode 200~300之间的情况
            error = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    } catch (e: Exception) {
        // Also catches the NullPointerException from a missing request or response body, mapping
        // it to a message.
        error = ExceptionHandle.handleException(e).msg
    }

    // join suspends until the callback block has finished before sendRequestCopy's sibling call
    // returns.
    launchUI {

        result?.let {
            wrapper.onSuccess(it)
        }


        error?.let {
            wrapper.onError(error!!)
        }
    }.join()
}
