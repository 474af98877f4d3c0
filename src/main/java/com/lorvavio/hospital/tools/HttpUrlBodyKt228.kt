/*
 * Sends the wrapper's method, url and body, then classifies the JSON reply by comparing its status
 * against the success and token-lose values from JsonStyle. A success parses the data field into a
 * list of elementClass; anything else becomes an error string, and neither callback runs until the
 * request is fully done.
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

class HttpUrlBodyKt228<T>(
    private val wrapper: NetWrapper<List<T>>,
    private val style: JsonStyle,
    private val elementClass: Class<T>
) {
    /**
     * Suspends until the launched UI block has finished, so the callbacks have run by the time
     * load returns.
     */
    suspend fun load() {
        var result: List<T>? = null
        var error: String? = null
        try {
            val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (resp.isSuccessful) {
                val bodyString = resp.body()!!.string().trim()
                val jsonObject = bodyString.toJsonObject()
                val status = jsonObject.getString(style.statusName)
                //token丢失的判断状态码，如果设置status的
                //判断状态为token丢失的状态，就发送TokenLose事件给RxBus
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                    if (status == style.tokenLoseStatusValue) {
                        // The TokenLose event is posted before the success check, so it also fires
                        // when the token-lose value equals the success value.
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {

                    val dataStr = jsonObject.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataStr)
                    //error response may not has data part.
                    if (dataStr.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        result = JSON.parseArray(dataStr, elementClass)
                    } else {
                        // With empty data, nothing is stored in either local, so no callback
                        // follows for this reply.
                        result = null
                    }

                } else {
                    if (status != style.tokenLoseStatusValue){
                        Log.d("httpBaseList","7")
                        error = jsonObject.getString(style.messageName)
                    }

                }


            } else {
                error = ExceptionHandle.handleException(HttpException(resp)).msg
            }
        } catch (e: Exception) {
            // HTTP failures, null bodies and JSON or parse errors all end here, and
            // ExceptionHandle's msg becomes the single error passed to onError.
            error = ExceptionHandle.handleException(e).msg
        }

        //在UI协程中回调onSuccess和onError，并等待其完成
        launchUI {
            result?.let { wrapper.onSuccess.invoke(it) }
            error?.let { wrapper.onError.invoke(it) }
        }.join()

    }
}
