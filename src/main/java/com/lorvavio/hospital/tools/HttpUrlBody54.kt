/*
 * Performs the request in a NetWrapper via HTTP.execute and decodes the JSON envelope using the
 * field names in JsonStyle. A success status with a non-empty data field yields a list for
 * onSuccess. A non-2xx response, a thrown exception or any other status except the token-lose
 * value yields an error text for onError. Callbacks run inside launchUI, and join makes the caller
 * wait for them.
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

suspend fun HTTP.httpUrlBody54(wrapper: NetWrapper<Any>, jsonStyle: JsonStyle) {
    var result: List<Any>? = null
    var error: String?= null
    try {
        val response = execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val resultStr = response.body()!!.string()
            val json = resultStr.trim().toJsonObject()
            val statusCode = json.getString(jsonStyle.statusName)
            if(jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->",  "tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= ${statusCode}       5")
                if(statusCode == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (statusCode == jsonStyle.successStatusValue) {
                val data = json.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", data)
                if (data.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(data, Any::class.java)
                }
            } else if(statusCode != jsonStyle.tokenLoseStatusValue){
                Log.d("httpBaseList", "7")
                val message = json.getString(jsonStyle.messageName)
                error = message
            }
        }else{
            // Non-2xx responses are wrapped in HttpException so ExceptionHandle yields the same
            // kind of message as thrown errors.
            val httpException = HttpException(response)
            error = ExceptionHandle.handleException(httpException).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.apply {
            wrapper.onSuccess(this)
        }
        error?.apply {
            wrapper.onError(this)
        }
    }.join()
}
