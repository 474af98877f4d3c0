/*
 * Runs the wrapper's request and reads the response body as a JSON object. The status field named
 * in style decides the outcome: a parsed list of T, an error message, or neither. Both outcomes
 * are held in local variables until the blocking work ends, then handed to the wrapper's callbacks
 * through launchUI. At most one of onSuccess and onError runs.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

/**
 *  执行请求，将data解析成T列表，并在UI线程回调结果或错误
 */

public suspend inline fun <reified T : Any> CoroutineScope.httpUrlBody179(wrapper: NetWrapper<List<T>>, style: JsonStyle) {

    var result: List<T>? = null
    var error: String? = null

    try {

        // A null wrapper body throws here. Like any other exception in this try block, it becomes
        // an error message through ExceptionHandle.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val string = response.body()!!.string()
            val jsonObject = string.trim().toJsonObject()

            val status = jsonObject.getString(style.statusName)
            //优先处理TOKEN过期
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
                //成功，data解析成T列表，稍后进入onSuccess回调

                val dataString = jsonObject.getString(style.dataName).trim()

                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)

                // An empty data string leaves result null, so neither callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, T::class.java)

                } else {
                    result = null
                }


            } else if (status != style.tokenLoseStatusValue) {


                // This branch handles any status other than success or token-lost. A token-lost
                // status sets neither variable, so the caller gets no callback at all.
                Log.d("httpBaseList", "7")
                //如果错误信息标识别没有Token过期，则也是走错误回调
                error = jsonObject.getString(style.messageName)


            }

        } else {

            error = ExceptionHandle.handleException(HttpException(response)).msg
        }


    } catch (e: Exception) {

        error = ExceptionHandle.handleException(e).msg
    }

    val task = launchUI {
        result?.let { wrapper.onSuccess(it) }

        error?.let { wrapper.onError(it) }
    }
    // Joining means this function returns only after the callbacks have run.
    task.join()

}
