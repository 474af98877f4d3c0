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
 * http的请求，结果以列表回调
 */
suspend fun HttpUrlBodyRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var message: List<*>? = null
    var errorMsg: String? = null

    try {
        // A null body throws here; the catch below turns it into an onError message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val string = response.body()!!.string().trim()
            val jsonObject = string.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= $status       5")
                // The token-loss event is posted before the success check, so listeners learn of
                // it even though that status triggers no callback.
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data field leaves message null, so neither callback fires.
                message = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else null

            } else if(status != style.tokenLoseStatusValue){
                Log.d("httpBaseList", "7")
                errorMsg = jsonObject.getString(style.messageName)

            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // Callbacks run on the UI coroutine, and join keeps this function suspended until they finish.
    val j = launchUI {
        message?.let {
            wrapper.onSuccess(it)
        }
        errorMsg?.let { wrapper.onError(it) }
    }
    j.join()
}
