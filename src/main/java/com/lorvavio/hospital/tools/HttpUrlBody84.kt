/*
 * Sends the wrapper's request through HTTP, reads the JSON reply by the field names in the
 * JsonStyle, and turns it into either a parsed data value or an error message. A non-2xx response
 * and any exception thrown along the way both go through ExceptionHandle to become the message.
 * When the status equals the style's token-lose value, a TokenLose event is posted on RxBus before
 * the success check, so it fires even if that value also counts as success. The result is then
 * handed to the wrapper's callbacks inside launchUI, and the function suspends until they finish.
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

suspend fun CoroutineScope.request84(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var data: Any? = null

    var error: String? = null

    try {
        val response = wrapper.run {
            HTTP.execute(method, url, body!!)
        }
        if (response.isSuccessful) {
            val string = response.body()!!.string().trim()
            val json = string.toJsonObject()
            val code: String = json.getString(style.statusName)
            style.tokenLoseStatusValue?.apply {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                    "    status= ${code}       4")
                if (code == style.tokenLoseStatusValue )
                    RxBus.BUS.post(TokenLose())
            }
            if (code == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString",dataString)
                // A blank data field leaves both data and error null, so neither callback runs.
                data = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, Any::class.java)
                } else null
            } else {
                if (code != style.tokenLoseStatusValue ) {
                    error = json.getString(style.messageName)
                }
            }
        } else {
            val exception =
                ExceptionHandle.handleException(HttpException(response))
            error = exception.msg
        }
    } catch (e: Exception) {
        val exception = ExceptionHandle.handleException(e)
        error = exception.msg
    }
    // Deliver the outcome to the callbacks on the UI thread and wait for it
    val job = launchUI {
        data?.apply {

            wrapper.onSuccess(data!!)
        }
        error?.apply {

            wrapper.onError(error!!)
        }
    }
    job.join()
}
