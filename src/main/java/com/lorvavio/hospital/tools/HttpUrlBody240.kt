/*
 * Sends the wrapper's method, url and body through HTTP.execute and checks the status field named
 * by the JsonStyle. When the status equals the success value, fastjson parses the data field into
 * a List<T>. Any other status yields the message field as an error, except the token-lose value,
 * which only posts a TokenLose event on RxBus. Any exception, including a missing body or a
 * non-2xx reply, becomes an ExceptionHandle message.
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

suspend inline fun <reified T> httpUrlBody240(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<T>? = null
    var errorMsg: String? = null
    try {
        val response = wrapper.body?.let { HTTP.execute(wrapper.method, wrapper.url, it) }

        if (response!!.isSuccessful) {
            // A null response body makes the !! throw, which lands in the catch block.
            val jsonObject = toJsonObject(response.body()?.string()!!.trim())
            val status = jsonObject.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5");
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString =  jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    // If parseArray throws, result stays null and the catch sets errorMsg instead.
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    val runBlocking = launchUI {
        result?.let {
            wrapper.onSuccess.invoke(it)
        }
        errorMsg?.let {
            wrapper.onError.invoke(it)
        }
    }
    // Joining makes this suspend call return only after the chosen callback has run inside
    // launchUI.
    runBlocking.join()
}
