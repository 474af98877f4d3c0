/*
 * Runs one HTTP call described by a NetWrapper, reads the JSON envelope fields named by a
 * JsonStyle, and passes either a parsed list or an error message to the wrapper's callbacks
 * through launchUI. The status field picks the path: a token-lose status posts a TokenLose event
 * on RxBus, the success status parses the data field as an array, and any other status uses the
 * message field as the error. Exceptions from the call or from parsing become a message through
 * ExceptionHandle.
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

suspend inline fun requestList(wrapper: NetWrapper, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null wrapper.body throws here; the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonStr = response.body()!!.string().trim()
            val json = jsonStr.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string leaves result null, so neither callback runs for this
                // response.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString,
                            Object::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                // When the status equals the token-lose value, no error is set, so only the RxBus
                // event is sent.
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            //异常
            throw HttpException(response)
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // join makes requestList suspend until the callbacks launched here have finished.
    launchUI {
        if (result != null) {
            wrapper.onSuccess(result!!)
        }
        if (error != null) {
            wrapper.onError(error!!)
        }
    }.join()
}
