/*
 * Sends the wrapper's request through HTTP.execute and classifies the reply by the status field
 * that the JsonStyle names. The result is held in the success or error local. Only the onSuccess
 * and onError callbacks run inside launchUI, and join makes the function return after they finish.
 */
package com.lorvavio.hospital.ui.mine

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

internal suspend fun NetWrapper<Any>.saveOrUpdateJpushUserHttp( style: JsonStyle) {
    var success: Any? = null
    var error: String? = null
    try {
        // body must be set before this call; a null body throws, and the catch below turns that
        // into an error message.
        val response: Response<ResponseBody> = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string()
            val v = dataString.trim().toJsonObject()
            val status = v.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
            }

            if (status == style.successStatusValue) {
                val d = v.getString(style.dataName)
                d.trim().apply {
                    Log.d("httpBasedataString", this)
                    // An empty data string leaves success null, so neither callback fires.
                    success = if (isNotEmpty()) JSON.parseObject(this, Any::class.java) else null
                }
            } else if (status == style.tokenLoseStatusValue) {
                // A token-loss status posts TokenLose on RxBus and leaves both results null, so no
                // callback runs.
                RxBus.BUS.post(TokenLose())
            } else
                error = v.getString(style.messageName)
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        success?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
