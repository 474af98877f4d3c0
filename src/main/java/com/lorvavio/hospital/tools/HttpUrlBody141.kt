/*
 * Performs one HTTP call from a NetWrapper and maps the JSON reply, through the names and values
 * in JsonStyle, to a list for onSuccess or a message for onError. A status equal to the token-lost
 * value also posts TokenLose on RxBus. Results are delivered inside launchUI, and join keeps this
 * function suspended until delivery completes.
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

suspend fun httpUrlBody141(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {

    // Either one of these is filled or neither is. Neither means no callback at all.
    var result: List<Any>? = null
    var error: String? = null
    try {

        // A null body on the wrapper, or later on the response, throws at the !! and is turned
        // into an error message by the catch.
        val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (call.isSuccessful) {
            val bodyString = call.body()!!.string().trim()
            val bodyJsonObject = bodyString.toJsonObject()
            val status = bodyJsonObject.getString(style.statusName)

            if (style.tokenLoseStatusValue != null ) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= "  +  "$status"+ "       5")
                if (status == style.tokenLoseStatusValue) {
                    //-------------token令牌失效调用了令牌处理类-------------
                    RxBus.BUS.post(TokenLose())

                }
            }
            if (status == style.successStatusValue) {
                val dataString = bodyJsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)

                // A blank data field counts as success with nothing to deliver, so onSuccess is
                // not called.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")

                    result = JSON.parseArray(dataString, Any::class.java)

                }
            } else {
                // The token-lost case is excluded here because it was already signalled through
                // RxBus above.
                if (status != style.tokenLoseStatusValue) {

                    Log.d("httpBaseList", "7")

                    error = bodyJsonObject.getString(style.messageName)

                }

            }
        } else {
            error = ExceptionHandle.handleException(HttpException(call)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg


    }


    launchUI {
        result?.let { wrapper.onSuccess(it) }
        // This runs after the success check, but only one of result and error can be non-null.
        error?.let { wrapper.onError(it) }
    }.join()

}
