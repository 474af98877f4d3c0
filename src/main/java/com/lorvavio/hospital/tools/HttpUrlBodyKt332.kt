/*
 * Runs one HTTP call in a UI-launched coroutine and parses the data field of a JSON reply into a
 * single object for the wrapper. The status decides among parsed data, a token-loss event, or the
 * messageName text as the error. HTTP and thrown failures become errors through ExceptionHandle.
 * Callbacks run afterwards in a joined UI coroutine.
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

/**
 * 通用网络请求协程方法
 * @param isCancel Boolean
 * @receiver JsonStyle
 * @return Job
 */
fun JsonStyle.httpBase332(wrapper: NetWrapper<Any>, isCancel: Boolean) = launchUI(isCancel) {
var result: Any? = null
var error: String? = null
try {
    val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
    if (resp.isSuccessful) {
        val jsonString = resp.body()!!.string().trim()
        val json = jsonString.toJsonObject()
        val status = json.getString(statusName)
        // Here tokenLoseStatusValue is only logged; the token-loss match happens in the failure
        // branch below.
        if(tokenLoseStatusValue != null){
            Log.d("TokenLose------->","tokenLoseStatusValue=${tokenLoseStatusValue}    status= ${status}       4")
        }
        // Both branches yield result, and only the success branch with a non-blank data string
        // gives a non-null value.
        result = if (status == successStatusValue) {
            val dataString = json.getString(dataName).trim()
            Log.d("httpBasedataString",dataString.toString())
            if (dataString.isNotEmpty())
                JSON.parseObject(dataString, Any::class.java)
            else{
                null
            }

        } else {
            // A token-loss status posts TokenLose instead of setting error, so with result null no
            // callback runs.
            if (status == tokenLoseStatusValue) {
                RxBus.BUS.post(TokenLose())
            } else {
                error = json.getString(messageName)
            }
            null
        }
    } else {
        error = ExceptionHandle.handleException(HttpException(resp)).msg
    }
} catch (e: Exception) {
    error = ExceptionHandle.handleException(e).msg
}
// deliver the outcome on the UI thread and wait for it
launchUI {
    result?.let {
        wrapper.onSuccess(it)
    }
    error?.let {
        wrapper.onError(it)
    }
}.join()
}
