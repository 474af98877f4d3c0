/*
 * Sends the wrapper's request and reports the reply through at most one of onSuccess or onError.
 * The body is read as a JSON object whose status, data and message field names come from the
 * JsonStyle. HTTP and thrown failures are mapped through ExceptionHandle. Both outcomes are held
 * in locals and delivered afterwards inside launchUI, which is joined so the caller resumes only
 * after the callback has run.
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

suspend inline fun <reified T : Any> NetWrapper<Any>.httpUrlBody(
    style: JsonStyle
) {
    var data: MutableList<T>? = null
    var error: String? = null
    try {
        val response: Response<ResponseBody>
        // body!! makes a null body throw here, and the catch below turns that into an error
        // message for onError.
        response = HTTP.execute(
            method,
            url,
            body!!
        )
        if (response.isSuccessful) {

            val r = response.body()!!
            val dataString = r.string().trim()
            val jsonObject = dataString.toJsonObject()
            val isSuccess = jsonObject.getString(style.statusName)
            //token失效时发送通知
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + isSuccess + "       5")

                // A token-loss status is broadcast on RxBus, and the else-if below then keeps it
                // from reaching onError, so such a reply triggers no callback at all.
                if (isSuccess == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (isSuccess == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A data field that is empty after trimming leaves data null, so neither callback
                // runs for that reply.
                data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(
                        dataString,
                        T::class.java
                    )
                } else {
                    null
                }
            } else if (isSuccess != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = jsonObject.getString(style.messageName)
            }
        } else {
            // A non-2xx response is wrapped in HttpException so it gets the same message mapping
            // as exceptions thrown during the call.
            val re = ExceptionHandle.handleException(HttpException(response))
            error = re.msg
        }
    } catch (e: Exception) {
        val re = ExceptionHandle.handleException(e)
        error = re.msg
    }
    launchUI {
        data?.let { onSuccess.invoke(it) }
        error?.let {
            onError.invoke(it)
        }
    }.join()
}
