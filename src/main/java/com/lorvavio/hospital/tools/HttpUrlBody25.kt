/*
 * Sends one request from a NetWrapper and turns the JSON reply into a list for onSuccess or a
 * message for onError. Success is decided by comparing the statusName field with
 * successStatusValue, and the dataName field itself is parsed as the array. When the status equals
 * tokenLoseStatusValue, a TokenLose event is posted and neither callback fires. Transport errors
 * and exceptions, including those from the !! assertions, become error messages.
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

suspend fun CoroutineScope.httpUrlBody25(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonObject =
                response.body()!!.string().trim().toJsonObject()
            // The status is read once here and shared by the token-lose, success and error checks
            // below.
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                //设置了tokenLoseStatusValue时检查是否返回TokenLose
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= $status" + "       5" +
                            ""
                )
                if (status == style.tokenLoseStatusValue) {
                    //post出去
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)

                // value 不为空字符串时解析列表
                if (dataString.length>0) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                } else {
                    result = null
                }

            }

            else {
                // token 失效时不回调 onError
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run through launchUI, and join keeps this suspend function from returning until
    // they have finished.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
