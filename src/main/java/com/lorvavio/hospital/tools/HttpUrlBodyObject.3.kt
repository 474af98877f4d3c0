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

suspend fun httpUrlBodyObject(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var success: Any? = null
    var error: String? = null
    try {
        // A null body throws here and, like any network or JSON parse failure below, is caught and
        // reported through onError.
        val request = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (request.isSuccessful) {
            val data = request.body()!!.string().trim().toJsonObject()
            val status = data.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                if (status == style.tokenLoseStatusValue)
                    RxBus.getBUS().post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataString = data.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)

                // An empty data field leaves both success and error null, so neither callback
                // runs.
                success = if (dataString.isNotEmpty())
                    JSON.parseObject(dataString, Any::class.java)
                else null
            } else {
                if (status == style.tokenLoseStatusValue)
                    RxBus.getBUS().post(TokenLose())
                else error = data.getString(style.messageName)
            }
        } else {
            // Non-2xx responses are wrapped so handleException maps them to a message the same way
            // as thrown exceptions.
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
