/*
 * Sends the request described by a NetWrapper, reads the JSON reply using the field names and
 * status values in a JsonStyle, and reports the outcome through the wrapper's callbacks. The
 * status field picks the path: the success value parses the data field into a list of T, the
 * token-lost value posts TokenLose on RxBus, and any other value takes the message field as the
 * error. Non-2xx responses and thrown exceptions become a message through ExceptionHandle. Both
 * outcomes are held in locals and delivered only inside the launchUI job.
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

suspend inline fun <reified T> CoroutineScope.httpUrlBody20(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var success: List<T>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val string = response.body()!!.string().trim()
            val json = string.toJsonObject()
            //是否需要token验证的接口
            val status = json.getString(style.statusName)
            // A null tokenLoseStatusValue skips the token check, leaving only the success and
            // message paths.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                var dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string leaves success null; with error also null, neither callback
                // runs.
                success = if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    null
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
    val job = launchUI {
        success?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }
    // join keeps this suspend function from returning before the callbacks finish.
    job.join()
}
