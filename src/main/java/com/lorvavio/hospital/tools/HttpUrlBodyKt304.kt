/*
 * Runs one HTTP call described by a NetWrapper and turns the JSON reply into a success value or an
 * error message, reading field names and status values from a JsonStyle. A success status yields
 * the parsed data field, and a token-lose status posts TokenLose on RxBus. Any other status, an
 * unsuccessful response or an exception yields a message. The result then goes to onSuccess or
 * onError inside a launchUI job that invoke waits on.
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

@Suppress("DEPRECATION")
class HttpUrlBodyKt304(private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {
    suspend operator fun invoke(){
        var success: Any? = null
        var error: String? = null
        try {
            // A null wrapper.body throws here, and the catch below reports it through
            // ExceptionHandle like any other failure.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {

                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)

                if (style.tokenLoseStatusValue!=null)
                {
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
                }

                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBasedataString",dataString)
                    // Blank data leaves success null, so neither callback runs for this reply.
                    success = if (dataString.length > 0)
                        JSON.parseObject(dataString, Any::class.java)
                    else null
                }
                else if (status == style.tokenLoseStatusValue) {
                    // Token loss posts the event without reporting an error
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = json.getString(style.messageName)
                }

            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }

        } catch (e: Exception) {
            error = ExceptionHandle.handleException(e).msg
        }

        val job = launchUI {
            // At most one of success and error is set on any path, so only one callback fires.
            success?.let { wrapper.onSuccess.invoke(it) }
            error?.let { wrapper.onError.invoke(it) }
        }
        job.join()
    }
}
