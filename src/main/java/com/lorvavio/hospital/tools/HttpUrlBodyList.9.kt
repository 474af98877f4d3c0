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
import kotlinx.coroutines.CoroutineScope
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

internal suspend fun CoroutineScope.httpUrlBodyList(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null body throws here and ends in onError through the catch below.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val html = response.body()!!.string()
            val jsonObject: JSONObject = html.trim().toJsonObject()
            val status = jsonObject.getString(style.statusName)
            // TokenLose is posted here, before the success check. The token-loss branch further
            // down adds nothing.
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string yields null, so neither callback runs.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    // Data that is not a JSON array throws, and the catch reports it through
                    // onError.
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }
            } else {
                // Token loss leaves both result and error null, so no callback fires.
                if (status == style.tokenLoseStatusValue) {//token失效
                } else {
                    Log.d("httpBaseList", "7")
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            val exception = ExceptionHandle.handleException(HttpException(response))
            error = exception.msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join keeps this function from returning before the launchUI block has run.
    val job = launchUI {
        result?.let { it1 -> wrapper.onSuccess(it1) }
        error?.let { wrapper.onError(it) }
    }
    job.join()
}
