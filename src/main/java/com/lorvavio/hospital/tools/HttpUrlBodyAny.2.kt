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
 * Runs the request in the caller's context, then delivers callbacks on the UI and waits for them.
 * A server message or an exception leaves result null, so onSuccess and onError never both fire.
 */
suspend inline fun requestAny(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any? = null
    var error: String? = null
    try {
        executeAny(wrapper, style) { message ->
            error = message
        }?.let { any ->
            result = any
        }
    } catch (e: Exception) {
        // Covers the HttpException thrown for an unsuccessful response.
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        var result2 = result

        if (result != null) {
            wrapper.onSuccess(result2!!)
        }
        if (error != null) {
            wrapper.onError(error!!)
        }
    }.join()
}

// The server's message is handed to onMessage when the status is neither success nor token loss
fun executeAny(wrapper: NetWrapper<Any>, style: JsonStyle, onMessage: (String) -> Unit): Any? {

    // A null body throws here; requestAny catches it and reports it through onError.
    val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
    val httpBase: Any?
    if (response.isSuccessful) {
        val jsonStr = response.body()!!.string().trim()
        val json = jsonStr.toJsonObject()
        val status = json.getString(style.statusName)

        if (style.tokenLoseStatusValue != null) {
            Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
            if (status == style.tokenLoseStatusValue) {
                RxBus.BUS.post(TokenLose())
            }
        }

        if (status == style.successStatusValue) {
            val dataString = json.getString(style.dataName).trim()
            Log.d("httpBasedataString", dataString)
            // Blank data yields null, so the caller gets neither callback.
            if (dataString.isNotEmpty()) {

                httpBase = JSON.parseObject(dataString,
                        Object::class.java)
            }
            else
            {
                httpBase = null
            }
        } else if (status == style.tokenLoseStatusValue) {
            RxBus.BUS.post(TokenLose())
            httpBase = null

        } else {
            onMessage(json.getString(style.messageName))
            httpBase = null
        }
    } else {
        //异常
        throw HttpException(response)
    }

    return httpBase
}
