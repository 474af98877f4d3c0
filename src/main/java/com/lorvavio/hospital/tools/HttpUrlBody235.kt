/*
 * Sends a request from a NetWrapper and turns the JSON envelope named by a JsonStyle into one of
 * three outcomes. Those outcomes are a parsed list for onSuccess, a message for onError, or a
 * TokenLose event posted on RxBus. The status field is compared first with the token-lose value
 * and then with the success value. HTTP error codes and exceptions are mapped to messages by
 * ExceptionHandle. The function suspends until the chosen callbacks have run on the UI side.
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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException
import retrofit2.Response

suspend fun requestBody235(wrapper: NetWrapper<Any>, style: JsonStyle) {

    var resultMap: List<Any>? = null
    var errorMsg: String? = null

    try {
        // The body is force-unwrapped, so a request without one is reported through onError rather
        // than being sent.
        val execute: Response<*> = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (execute.isSuccessful) {
            val bodyStr: String = (execute.body() as okhttp3.ResponseBody?)!!.string().trim()
            val jsonObject: JSONObject = toJsonObject(bodyStr)
            val status = jsonObject.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                // When the status equals both the token-lose and success values, the event is
                // posted and the data is still parsed.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataStr = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataStr)
                if(dataStr.isNotEmpty()){
                    Log.d("httpBaseList","5")
                    resultMap = JSON.parseArray(dataStr, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(execute)).msg
        }

    } catch (e: Exception) {
        // Exceptions from parsing are also caught here, for example when the data field is not a
        // JSON array.
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // Waiting on this block keeps the callbacks in order: onSuccess runs before onError, and at
    // most one of them is reached with a value.
    FUNCTION@ launchUI { //协程内 ip 切换到主线程，避免线程切换问题
        if (resultMap != null) {
            wrapper.onSuccess(resultMap!!) //调用success 回调结果
        }
        if (errorMsg != null) {
            wrapper.onError(errorMsg!!) //调用异常回调
        }
    }.join()
}
