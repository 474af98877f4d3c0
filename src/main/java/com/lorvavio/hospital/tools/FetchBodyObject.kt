/*
 * Fetches one JSON object of type T through a NetWrapper request and delivers it, or an error
 * message, to the wrapper's callbacks on the UI thread. It mirrors the list variant except for
 * single-object parsing and where the token-lose event is posted.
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
 * The function is inline with a reified T so that fastjson receives T::class.java.
 */
suspend inline fun <reified T : Any> fetchBodyObject(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: T? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string().trim()
            //解析body
            val obj = body.toJsonObject()
            val status = obj.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    "+"status= "+status+"       4")
            }
            when (status) {
                style.successStatusValue -> {
                    val helpInfo = obj.getString(style.dataName).trim()
                    Log.d("httpBasedataString",helpInfo)
                    // A blank data field yields no callback at all.
                    if (helpInfo.isNotEmpty()){
                        data=JSON.parseObject(helpInfo,T::class.java)
                    }
                }
                // The token-lose event is posted only from this branch, and no callback runs for
                // it.
                style.tokenLoseStatusValue -> {
                    RxBus.BUS.post(TokenLose())
                }
                else -> {
                    error = obj.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx response is wrapped in HttpException so ExceptionHandle maps it like a
            // thrown error.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // The join makes the suspend call return only after the UI-thread callback has run.
    launchUI {
        data?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
