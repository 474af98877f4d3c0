/*
 * Performs the wrapper's request and turns a JsonStyle-shaped JSON reply into a callback. A
 * success status parses the data field into a list for onSuccess. A token-loss status posts
 * TokenLose on RxBus and leaves both callbacks silent. Other statuses, HTTP error codes and
 * exceptions produce an onError message.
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

internal suspend fun NetWrapper<Any>.httpUrlBodyKt30(style: JsonStyle) {
    var result: MutableList<Any>? = null
    var error: String? = null
    try {
        // The body!! assertion sits inside the try, so a missing body becomes an error message
        // rather than escaping the function.
        HTTP.execute(method, url, body!!).also {
            if (it.isSuccessful) {
                val h = it.body()!!.string().run { toJsonObject(trim()) }
                val b = h.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${b}       5")
                    if (b == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }




                // This when compares the status with successStatusValue first, so a status equal
                // to both success and token-loss values is handled as success after TokenLose is
                // posted.
                when (b) {
                    style.successStatusValue -> {
                        val h2 = h.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", h2)
                        if (h2.length > 0) {
                            Log.d("httpBaseList", "5")
                            // If fastjson fails to parse the array, the exception skips this
                            // assignment and the catch sets error instead.
                            result = JSON.parseArray(h2, Any::class.java)
                        } else {
                            result = null
                        }
                    }
                    style.tokenLoseStatusValue -> {
                        // token loss was already posted on the bus above
                    }
                    else -> {
                        Log.d("httpBaseList", "7")
                        error = h.getString(style.messageName)
                    }
                }
            } else {                                            // 状态码错误, 手动封装后抛给外部异常处理
                error = ExceptionHandle.handleException(HttpException(it)).msg
            }
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // result and error are read only after the request has finished; join keeps the caller
    // suspended until the UI callbacks complete.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
