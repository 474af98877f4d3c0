/*
 * Sends the wrapper's request and turns the response into one callback: onSuccess with data_list
 * parsed as List<T>, or onError with a message. A token-loss errcode defined in style is reported
 * on RxBus before the success flag is read. Every failure path stores its text in errorVar: a
 * false success flag, a non-2xx status, or any exception, including missing bodies or fields. The
 * callbacks run inside launchUI, and join keeps this suspend function from returning until they
 * finish.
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

// 请求列表数据，解析 data_list 后在主线程回调 onSuccess / onError
suspend inline fun <reified T> fetchList9(wrapper: NetWrapper<Any>, style: JsonStyle) {
    with(wrapper) {
        var successVar: List<T>? = null
        var errorVar: String? = null
        try {
            // retrofit2.Response.isSuccessful是一个布尔属性，用于检查HTTP响应是否成功。
            val response = HTTP.execute(wrapper.method, url, wrapper.body!!)
            if (response.isSuccessful) {
                val data = response.body()!!.string()
                val jsonObject = data.trim().toJsonObject()
                // 检查是否包含改变登录状态唯一标识   完成后续逻辑
                if (style.tokenLoseStatusValue != null) {
                    val status = jsonObject.getString("errcode")
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                                "    status= ${status}       5"
                    )
                    // A matching errcode only posts TokenLose, and execution continues to the
                    // success check below.
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (jsonObject.getBoolean("success") == true) {
                    val dataString = jsonObject.getString(style.dataName)
                    val dataJsonObject = dataString.trim().toJsonObject()

                    if (dataJsonObject.getString("data_list").length > 0) {
                        Log.d("httpBaseList", "5")
                        successVar =
                            JSON.parseArray(dataJsonObject.getString("data_list"), T::class.java)
                    } else {
                        successVar = null
                    }
                } else {
                    errorVar = jsonObject.getString(style.messageName)
                }
            } else {
                // A non-2xx status is wrapped in Retrofit's HttpException so that ExceptionHandle
                // maps it the same way as a thrown exception.
                errorVar = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            errorVar = ExceptionHandle.handleException(e).msg
        }
        // The vars are copied into read-only locals before the launched block captures them, so
        // the callbacks see the final outcome.
        val result = successVar
        val error = errorVar
        launchUI {
            if (result != null) {
                wrapper.onSuccess(result)
            }
            if (error != null) {
                wrapper.onError(error)
            }
        }.join()
    }
}
