/*
 * Sends the wrapper's method, url and body through HTTP.execute, reads the JSON reply with the
 * field names from JsonStyle, and reports a parsed list or an error text through the wrapper's
 * callbacks. The status field picks the outcome. The success value parses the data field as an
 * array. The token-lose value posts a TokenLose event and gives no callback. Any other value takes
 * the message field as the error. Non-success responses and caught exceptions become a message
 * through ExceptionHandle, and invoke suspends until the UI-side callback job finishes.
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

internal class HttpUrlBodyKt83 (private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {
    suspend operator fun invoke (){
        var result: List<Any>? = null
        var error: String? = null
        try {

            val method =wrapper.method
            val url =wrapper.url
            // A null body throws here, and the catch below turns that into an error message, so no
            // request is sent.
            val json = wrapper.body!!
            val response= HTTP.execute(method, url, json)
            when (response.isSuccessful) {
                true -> {
                    val responseText = response.body()!!.string().trim()

                    val jsonObject=responseText.toJsonObject()

                    val status = jsonObject.getString(style.statusName)

                    // This runs before the status switch, so the event is posted even though the
                    // matching branch below is empty.
                    style.tokenLoseStatusValue?.let { l ->
                        Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                        if (status == l){
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    when (status) {
                        style.successStatusValue -> {
                            val dataString = jsonObject.getString(style.dataName).trim()//获取json格式的data内容
                            Log.d("httpBaseList","4")
                            Log.d("httpBasedataString",dataString)
                            // Empty data leaves both result and error null, so neither callback
                            // fires.
                            if (dataString.isNotEmpty()){
                                Log.d("httpBaseList","5")
                                result = JSON.parseArray<Any>(dataString, Any::class.java)
                            } else {
                                result = null
                            }
                        }
                        // Neither value is set here, so the posted TokenLose event is the caller's
                        // only signal.
                        style.tokenLoseStatusValue -> {

                        }
                        else -> {
                            Log.d("httpBaseList","7")
                            error = jsonObject.getString(style.messageName)
                        }
                    }
                }
                false -> {
                    // Wrapping the response in HttpException makes non-success codes share the
                    // message mapping used for thrown exceptions.
                    val ex = ExceptionHandle.handleException(HttpException(response))
                    error = ex.msg
                }
            }
        } catch (e: Exception) {
            val ex = ExceptionHandle.handleException(e)
            error = ex.msg
        }
        // Callbacks are delivered on the UI thread
        val job = launchUI {
            result?.let { wrapper.onSuccess(it) }
            error?.let { wrapper.onError(it) }
        }
        // Joining keeps the caller suspended until the callback has been delivered.
        job.join()
    }

}
