/*
 * Runs the HTTP request described by a NetWrapper, reads the JSON envelope using the field names
 * in a JsonStyle, and hands either a parsed list or an error message to the wrapper's callbacks on
 * the UI thread. A non-2xx response or any thrown exception becomes an error message through
 * ExceptionHandle. The function suspends until the callbacks have run.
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

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.Response

/**
 * 网络请求返回list
 * */
suspend fun requestListAgain(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    // Both stay null unless set below, and at most one gets set; if neither is set, no callback
    // runs.
    var result: List<Any>? = null
    var error: String? = null

    try {
        val response: Response<ResponseBody> =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val httpBaseString = response.body()!!.string().trim()
            val httpBaseObject = toJsonObject(httpBaseString)
            val status: String = httpBaseObject.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString: String = httpBaseObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A success whose data is empty after trimming leaves result null, so neither
                // callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                } else {
                    result = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = httpBaseObject.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(
                HttpException(response)
            ).msg
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // deliver the outcome on the UI thread and wait for it
    launchUI {
        // Copying the captured vars into locals lets Kotlin smart-cast them to non-null.
        val data = result
        if (data != null) {
            wrapper.onSuccess(data)
        }
        val message = error
        if (message != null) {
            wrapper.onError(message)
        }
    }.join()
}
