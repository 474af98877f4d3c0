/*
 * Runs an HTTP call from the wrapper's method, url and body, and reads the reply as a JSON
 * envelope whose status, data and message field names come from the JsonStyle. The outcome is kept
 * in two locals, either a list of T or an error message, and handed to the wrapper's callbacks in
 * a UI block that the caller waits on.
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

internal suspend inline fun <reified T> NetWrapper<Any>.httpUrlBodyKt328(style: JsonStyle){
    var data: List<T>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val resultString =response.body()!!.string()
            val result = resultString.trim().toJsonObject()
            // 状态码
            val resultCode = result.getString(style.statusName)
            //token失效了
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                        "    status= $resultCode" + "       5")
                // When the status equals the token-lose value, the branches below assign nothing,
                // so no callback runs and the bus event is the only signal.
                if (resultCode == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // 请求成功
            if (resultCode == style.successStatusValue) {
                // 解析数据
                val dataString = result.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string leaves both data and error null, so the UI block calls
                // neither callback.
                data = if (dataString.isNotEmpty()){
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, T::class.java)
                }else{
                    null
                }
            } else if (resultCode != style.tokenLoseStatusValue){
                Log.d("httpBaseList", "7")
                error = result.getString(style.messageName)
            }
        } else {
            // A non-2xx reply is wrapped in HttpException, so ExceptionHandle gives its message
            // the same way as for thrown errors, such as the NullPointerException from body!!
            // being null.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.apply { onSuccess(this) }
        error?.apply { onError(this) }
    }.join()
}
