/*
 * Performs the receiver's request and turns its JSON reply, read through the field names
 * configured in style, into either a list for onSuccess or a message for onError. The try block
 * only sets result or error. launchUI then delivers them on the UI, and join suspends the caller
 * until that delivery is done.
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

suspend fun NetWrapper<Any>.httpUrlBodyKt181(style: JsonStyle) {
    var result: List<Any?>? = null
    var error: String? = null

    try {
        // body!! throws when the body is null, and the catch turns that into an error message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val s = response.body()!!.string().trim()
            val json = s.toJsonObject()
            val status = json.getString(style.statusName)

            //tokenLose
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if (status == style.tokenLoseStatusValue) {
                    val tk = TokenLose()
                    RxBus.BUS.post(tk)
                }
            }

            if (status == style.successStatusValue) {

                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString )
                // Blank data after trimming counts as success with nothing to deliver, so no
                // callback is called.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            // A non-2xx reply is wrapped as HttpException so it gets the same message mapping as
            // thrown errors.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {

        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
