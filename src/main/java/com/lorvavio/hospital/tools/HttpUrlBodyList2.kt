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

import retrofit2.HttpException

/**
 * reified T needs inline and lets T::class.java reach parseArray.
 */
private suspend inline fun <reified T> CoroutineScope.deliverList2(wrapper: NetWrapper<List<T>>, rspJson: JsonStyle) {

    var error: String? = null
    var result: List<T>? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val resp = response.body()!!.string().trim().toJsonObject()
            val status = resp.getString(rspJson.statusName)
            if (rspJson.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + rspJson.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == rspJson.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // If tokenLoseStatusValue is null, a null status matches that branch and no callback
            // fires.
            when (status) {
                rspJson.successStatusValue -> {
                    val dataString = resp.getString(rspJson.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    // An empty data string gives no result and no error, so the caller hears
                    // nothing.
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        result = JSON.parseArray(dataString, T::class.java)
                    }
                }
                rspJson.tokenLoseStatusValue -> {  //登录失效，不回调错误
                }
                else -> {
                    Log.d("httpBaseList", "7")
                    error = resp.getString(rspJson.messageName)
                }
            }
        } else {
            // A non-2xx response is wrapped as HttpException so it gets the same message handling
            // as thrown errors.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess(it) }

        error?.let { wrapper.onError(it) }
    }.join()
}
