/*
 * Runs one blocking HTTP call described by a NetWrapper and reads the reply as a JSON envelope
 * whose field names come from the JsonStyle. On a success status it turns the data field into a
 * list. The result goes into one of two locals, which are delivered on the UI thread through
 * onSuccess or onError. A token-loss status is broadcast as a TokenLose event on RxBus instead.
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

suspend fun requestListBody(netWrapper: NetWrapper<Any>, style: JsonStyle){
    var success: List<Any>? = null
    var failure: String? = null
    try {
        val response =
            HTTP.execute(netWrapper.method, netWrapper.url, netWrapper.body!!)
        if (response.isSuccessful) {
            val str = response.body()!!.string().trim()
            val jsonObject = str.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+it+"    status= "+status+"       5")
                // This is posted before the success check, so the event is sent whenever the
                // status matches, whatever branch follows.
                if (status == it) RxBus.BUS.post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataStr: String = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataStr)
                if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    success = JSON.parseArray(dataStr, Any::class.java)
                } else {
                    // Empty data leaves both locals null, so neither callback runs.
                    success = null
                }
            } else if (status != style.tokenLoseStatusValue) {//当token过期时,上面已经发送过消息,这里不提示错误
                Log.d("httpBaseList","7")
                failure = jsonObject.getString(style.messageName)
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so that ExceptionHandle produces the
            // same kind of message as for thrown errors.
            failure = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        failure = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callbacks have finished on the UI.
    launchUI {
        success?.let { netWrapper.onSuccess.invoke(it) }
        failure?.let { netWrapper.onError.invoke(it) }
    }.join()
}
