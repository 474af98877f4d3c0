/*
 * Runs one list request and hands the result to the NetWrapper callbacks. The reply body is read
 * as a JSON object whose field names come from the JsonStyle. Its status either leads to parsing
 * the data array, reading the message, or posting TokenLose on RxBus. HTTP errors and thrown
 * exceptions become an ExceptionHandle message, and the call suspends until the UI callbacks have
 * run.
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

suspend fun CoroutineScope.loadList315(
    wrapper: NetWrapper<Any>,

    style: JsonStyle

) {
    var data: MutableList<Any>? = null

    // A null wrapper.body fails at the !! inside the try, so that case also ends up here as an
    // ExceptionHandle message.
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()
            val dataJson = dataString.toJsonObject()
            val status = dataJson.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->" ,"tokenLoseStatusValue=" + style.tokenLoseStatusValue+ "    status= " + status + "       5")
                // Broadcast that the login token is no longer valid
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = dataJson.getString(style.dataName).trim()
                Log.d("httpBaseList" ,"4")
                Log.d("httpBasedataString" ,dataString)
                // A blank data field leaves data null rather than an empty list, so onSuccess is
                // not called for it.
                data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList" ,"5")
                    JSON.parseArray(
                        dataString, Any::class.java
                    )
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                // A token-lost reply skips this branch, so it sets neither data nor error and no
                // callback runs for it.
                Log.d("httpBaseList" ,"7")
                error = dataJson.getString(style.messageName)
            }
        } else {
            val exceptionHandler = ExceptionHandle.handleException(HttpException(response))
            error = exceptionHandler.msg
        }
    } catch (e: Exception) {
        val exceptionHandler = ExceptionHandle.handleException(e)
        error = exceptionHandler.msg
    }
    // Deliver the outcome to the callbacks on the UI thread and wait for it
    launchUI {
        data?.apply { wrapper.onSuccess(this) }
        error?.apply { wrapper.onError(this) }
    }.join()
}
