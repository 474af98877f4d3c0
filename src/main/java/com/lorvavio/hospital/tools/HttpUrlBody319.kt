/*
 * Sends one HTTP request described by the NetWrapper and reads the reply as a JSON envelope whose
 * field names come from JsonStyle. The reply's status picks the path: the success value turns the
 * data field into a List<T>, a matching token-lose value posts TokenLose on RxBus, and any other
 * status takes the message field as error text. Non-2xx responses and thrown exceptions become
 * error text through ExceptionHandle. The function returns only after the UI-thread callbacks have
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
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

suspend inline fun <reified T> httpUrlBody319(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var s: List<T>? = null
    var str: String? = null
    try {
        // wrapper.body must be non-null, because a null body throws here and the catch below turns
        // it into an error message.
        val response: Response<ResponseBody> = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val ss = response.body()!!.string().trim().toJsonObject()
            val status = ss.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->",
                        "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status==style.successStatusValue) {
                val dataStr = ss.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataStr)
                // An empty data field leaves s null, so neither callback runs for that reply.
                s = if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataStr, T::class.java)
                } else {
                    null
                }
            }
            else{
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    str = ss.getString(style.messageName)
                }
            }
        }
        else {
            str = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
       str = ExceptionHandle.handleException(e).msg
    }
    // deliver the result on the UI thread and wait until the callbacks have run
    launchUI {
        s?.let {
            wrapper.onSuccess(it)
        }
        str?.let {
            wrapper.onError(it)
        }
    }.join()
}
