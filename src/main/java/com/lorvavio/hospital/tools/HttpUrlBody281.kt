/*
 * Sends the wrapper's request through HTTP.execute, reads the reply as a JSON object and matches
 * its status field against the values in style. A match either parses the data field into a
 * List<T>, takes the message field as an error, or posts a TokenLose event on RxBus. The outcome
 * is kept in two locals and handed to the wrapper's callbacks at the end.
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
 * 返回对象为List<T>时使用此方法
 */
suspend inline fun <reified T : Any> httpUrlBody281(wrapper: NetWrapper<List<T>>,style: JsonStyle = JsonStyle()) {
    // At most one of these two is set, so at most one callback fires. An exception thrown while
    // the value is being built skips the assignment to result.
    var result: List<T>? = null
    var error: String? = null
    try {
        // A null body throws here and is reported as an error through the catch block.
        val body = wrapper.body!!
        val response = HTTP.execute(wrapper.method, wrapper.url, body)
        if (response.isSuccessful) {
            val data = response.body()!!.string()

            val json = data.trim().toJsonObject()
            val status = json.getString(style.statusName)

            // 这里也对TokenLose事件做了一次处理
            if (null != style.tokenLoseStatusValue) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    "+"status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
            }

            result = if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field on success leaves both values null, so no callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString,T::class.java) as List<T>?
                } else {
                    null
                }

            } else if (status != style.tokenLoseStatusValue) {//只有在 tokenLose 事件时不回调 onError
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
                null
            } else {
                null
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callbacks launched here have returned.
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
