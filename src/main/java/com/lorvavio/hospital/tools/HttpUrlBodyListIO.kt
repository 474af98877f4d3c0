/*
 * Runs an HTTP request on the IO dispatcher, reads a JSON envelope using the field names from
 * JsonStyle, and reports either a parsed list or an error message to the wrapper's callbacks.
 * Non-2xx responses and thrown exceptions both become messages through ExceptionHandle. The
 * callbacks run in launchUI, and the returned Deferred completes only after they finish.
 */
package com.lorvavio.hospital.tools

import android.annotation.SuppressLint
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
import kotlinx.coroutines.async

import retrofit2.HttpException

/**
 * 以 List<T> 形式回调请求结果
 * @param wrapper 网络信息包装
 * @param style 网络请求返回值类型
 * @param T ArrayList中元素的类型
 */
@SuppressLint("LongLogTag")
suspend inline fun <reified T : Any> httpUrlBodyListIO(wrapper: NetWrapper<List<T>>, style: JsonStyle) = GlobalScope.async(Dispatchers.IO) {
    // Both values are set on the IO thread and read in launchUI; if both stay null, no callback
    // runs.
    var result: List<T>? = null 
    var errorMsg: String? = null 

    try {
        // A null body makes this throw, and the catch below turns it into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val responseBody = response.body()!!.string()
            responseBody.trim().run {
                val jsonObject = toJsonObject(this)
                val status = jsonObject.getString(style.statusName)

                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                    // A token-lose status is broadcast over RxBus and calls no callback unless it
                    // also equals the success value.
                    if (status == style.tokenLoseStatusValue)  RxBus.BUS.post(TokenLose())
                }

                if (status == style.successStatusValue) {
                    val dataString = jsonObject.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString",dataString)

                    // An empty data string leaves result null, so onSuccess is skipped.
                    result = if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")

                        JSON.parseArray(dataString, T::class.java)
                    } else {
                        null
                    }
                }  else if (status != style.tokenLoseStatusValue){

                    Log.d("httpBaseList", "7")
                    errorMsg =  jsonObject.getString(style.messageName)
                }
            }
        } else {
            // The HTTP error is wrapped in HttpException so it is mapped the same way as thrown
            // exceptions.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.apply {
            wrapper.onSuccess.invoke(this)
        }

        errorMsg?.apply {
            wrapper.onError.invoke(this)
        }
    }.join()

}
