/*
 * Runs the request in a NetWrapper and delivers the reply to its callbacks as a list of T. The
 * trimmed body is read as JSON, and its status field, named by the JsonStyle, picks the path. A
 * token-lost status posts TokenLose, the success status parses the data field, and any other
 * status yields the message field as the error. Failures become messages through ExceptionHandle.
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

/**
 * if return list
 */
public suspend inline fun <reified T : Any> CoroutineScope.fetchListAndDeliver247(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: List<T>? = null
    var error: String? = null

    try {
        // A null body throws here and ends in the catch as an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {

            val bodyString = response.body()!!.string()
            val trimmedString = bodyString.trim()
            val json = trimmedString.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                //发现指定返回值TokenExpired
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // A token-lost status sets neither result nor error, so no callback runs for it.
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data field also leaves both result and error null.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, T::class.java)
                } else {
                    //没有Data数据，结果为空
                    result = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                //不是TokenExpired返回值
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            // A non-2xx reply is wrapped in HttpException so ExceptionHandle maps it like a thrown
            // error.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // Only one of result and error can be set, and join suspends the caller until delivery on the
    // UI ends.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
