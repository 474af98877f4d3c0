/*
 * Sends the wrapper's body through HTTP.execute and reads the reply as a JSON object, using the
 * field names and status values in JsonStyle to pick an outcome. A matching token-lose status
 * posts TokenLose on RxBus. A success status parses the data field into a list, and any other
 * status takes the message field as an error. Both outcomes are kept in locals and handed to the
 * wrapper's callbacks on the UI thread, and the suspend function waits for them.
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

suspend fun httpUrlBodyKt320(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null body throws here, so the catch block reports it as an error and no request is
        // sent.
        val request = wrapper.body!!
        val response = HTTP.execute(wrapper.method, wrapper.url, request)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            // This check runs before the success check, so a status equal to both values still
            // posts TokenLose and is also parsed as success.
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${it}    status= " +
                        "$status       5")
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString","$dataString")
                // An empty data string leaves result null, so neither callback fires for that
                // reply.
                result = if (dataString.isNotEmpty()) {
                Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (exception : Exception) {
        error = ExceptionHandle.handleException(exception).msg
    }

    // Deliver the outcome on the UI thread and wait for the callbacks to finish
    launchUI {
        result?.let {
            wrapper.onSuccess(it as List<Any>)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()

}
