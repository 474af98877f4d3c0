/*
 * Performs a single HTTP request on Dispatchers.IO inside GlobalScope and returns the launched
 * Job. On a success status, it decodes the data field into a List of T. A token-lose status
 * broadcasts TokenLose through the RxBus. Other statuses, HTTP failures and thrown exceptions
 * become an error string for wrapper.onError, and both callbacks are invoked on the UI thread
 * after the IO work ends.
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.HttpException

/** 请求完整结构中 data 是集合对象 **/
inline fun <reified T> httpUrlBody38(wrapper: NetWrapper<Any>, style: JsonStyle) =
    GlobalScope.launch(Dispatchers.IO) {
        // Mutable locals captured by the UI lambda cannot be smart-cast, which is why the delivery
        // block uses !!.
        var netResult: List<T>? = null
        var netError: String? = null
        try {
            // If wrapper.body is null, the !! throws here, and the catch reports it through
            // onError.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5");
                    if (status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
                }
                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4");
                    Log.d("httpBasedataString", dataString);
                    // An empty or whitespace-only data string yields neither a result nor an
                    // error, so no callback is invoked for it.
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5");
                        netResult = JSON.parseArray(dataString, T::class.java)
                    } else netResult = null
                } else if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7");
                    netError = json.getString(style.messageName)
                }
            } else netError = ExceptionHandle.handleException(HttpException(response)).msg// HTTP request failed, the code is not 2xx
        } catch (e: Exception) {
            netError = ExceptionHandle.handleException(e).msg // Abnormal
        }
        // Deliver the outcome on the UI thread and wait for it to finish
        launchUI {
            // Both checks run, but the try block assigns at most one of the two variables, so only
            // one callback fires.
            if (netResult != null) netResult!!.let(wrapper.onSuccess)
            if (netError != null) netError!!.let(wrapper.onError)
        }.join()
    }
