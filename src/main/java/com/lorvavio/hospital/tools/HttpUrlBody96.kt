/*
 * Runs the wrapper's method, url and body as one call, checks the JSON reply's status field
 * against the JsonStyle values, and parses the data field into T with fastjson on success. Any
 * failure, from transport, HTTP status or the reply's own status, becomes msg. The result is then
 * passed to the wrapper's callbacks inside launchUI. A token-lose status posts TokenLose instead.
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
 * T must be reified because its class is passed to JSON.parseObject.
 */
suspend inline fun <reified T : Any> httpUrlBody96(postWrapper: NetWrapper<Any>, style: JsonStyle) {
    var t: T? = null
    var msg: String? = null
    try {
        val response = postWrapper.run {
            HTTP.execute(method, url, body!!)
        }
        if (response.isSuccessful) {
            val responseBody = response.body()!!
            val json = responseBody.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            // A null tokenLoseStatusValue turns off token-lose detection here and in the else
            // branch below.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                t = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, T::class.java)
                } else {
                    null
                }

            } else {
                // A token-lose status leaves msg null, so onError does not fire for it either.
                if (style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue) {
                    // The token-lose event was already posted above.
                } else
                    msg = json.getString(style.messageName)

            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Exceptions from the call, from reading the body or from parsing all end here as a
        // handled message.
        msg = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        // If both t and msg are null, as with an empty data field or token loss, neither callback
        // runs.
        t?.let {
            postWrapper.onSuccess(it)
        }
        msg?.let { postWrapper.onError(it) }
    }.join()
}
