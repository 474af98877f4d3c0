/*
 * Sends the request a NetWrapper describes, reads the JSON envelope using the field names in
 * JsonStyle, and yields either a parsed list or an error message. Non-2xx replies and thrown
 * exceptions become messages through ExceptionHandle. A token-loss status posts a TokenLose event
 * on RxBus instead. Callbacks run only after the outcome is settled.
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

suspend fun httpUrlBodyList(wrapper: NetWrapper, style: JsonStyle) {
    var success: List<Any>? = null
    var error: String? = null
    try {
        val request = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (request.isSuccessful) {
            val data = request.body()!!.string().trim().toJsonObject()
            val status = data.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                // Token loss is only broadcast here, and the check below skips setting an error
                // for it, so no callback fires.
                if (status == style.tokenLoseStatusValue)
                    RxBus.getBUS().post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataString = data.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)

                // An empty data field leaves success null, so neither callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    success = JSON.parseArray(dataString, Any::class.java)
                } else {
                    success = null
                }
            } else {
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = data.getString(style.messageName)
                }
            }
        } else {
            val result = ExceptionHandle.handleException(HttpException(request))
            error = result.msg
        }
    } catch (exception: Exception) {
        val result = ExceptionHandle.handleException(exception)
        error = result.msg
    }
    // Deliver the outcome on the UI thread and wait for it.
    launchUI {
        success?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
