/*
 * Runs a NetWrapper's request, parses the JSON reply using the field names in JsonStyle, and
 * reports the result through the wrapper's onSuccess or onError. When the status equals the
 * success value, the data field is parsed into a List<T>. When it equals the configured token-lose
 * value, TokenLose is broadcast on RxBus. Any other status passes the message field to onError,
 * and HTTP failures and exceptions are mapped to text by ExceptionHandle. The caller stays
 * suspended until the callbacks finish on the UI thread.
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

suspend inline fun <reified T> httpUrlBody32(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var s: List<T>? = null
    var str: String? = null
    try {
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
                s = if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataStr, T::class.java)
                } else {
                    null
                }
            }
            else{
                // A token-lose status sets no message, so a lost session reaches only the RxBus
                // subscribers and never onError.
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
        // s and str are never both set, so at most one callback runs per call.
        s?.let {
            wrapper.onSuccess(it)
        }
        str?.let {
            wrapper.onError(it)
        }
    }.join()
}
