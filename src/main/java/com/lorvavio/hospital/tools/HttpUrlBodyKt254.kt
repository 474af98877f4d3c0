/*
 * Sends one request described by a NetWrapper and reports the outcome through its callbacks. A 2xx
 * reply is read as a JSON object whose status, data and message field names come from the
 * JsonStyle. A success status turns the data field into a list for onSuccess. A token-lose status
 * is broadcast on RxBus. Any other status, HTTP error or exception becomes a message for onError.
 * Both callbacks run on the UI coroutine after the network work finishes.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

suspend fun CoroutineScope.HttpUrlBodyKt254(wrapper: NetWrapper<Any>, jsonStyle: JsonStyle){
    var result: List<Any>? = null
    var errMsg: String? = null
    try {
        // A null body throws here, and the catch below turns that into an error message instead of
        // letting it escape.
        val fetch = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (fetch.isSuccessful) { // isSuccessful, Resonse.code() in [200..300).
            val str = fetch.body()!!.string().trim()
            val jo = str.toJsonObject()
            val status = jo.getString(jsonStyle.statusName)
            // The token-lose check runs only when a value is configured, and it runs before the
            // success check. A matching status posts TokenLose and then matches neither branch
            // below, so no callback runs.
            if (jsonStyle.tokenLoseStatusValue!=null) {

                Log.d("TokenLose------->", "tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == jsonStyle.tokenLoseStatusValue) {
                    //登录过期

                    RxBus.BUS.post(TokenLose())
                }

            }

            if (status ==jsonStyle.successStatusValue){
                val dataString = jo.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Blank data after trimming leaves result null, so a success with empty data calls
                // neither onSuccess nor onError.
                result= if (dataString.length>0) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                }else null


            } else if (status != jsonStyle.tokenLoseStatusValue) {
                // Reached for any status other than success or token-lose; the server's message
                // field becomes the error text.
                Log.d("httpBaseList", "7")
                errMsg = jo.getString(jsonStyle.messageName)
            }
        } else {
            errMsg = ExceptionHandle.handleException(HttpException(fetch)).msg
        }
    } catch (e: Exception) {
        errMsg = ExceptionHandle.handleException(e).msg
    }
        // At most one of result and errMsg is set. join suspends this function until the callbacks
        // have run.
        launchUI {
            result?.let { wrapper.onSuccess.invoke(it) }
            errMsg?.let { wrapper.onError.invoke(it) }
        }.join()
}
