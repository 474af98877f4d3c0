/*
 * Sends the wrapper's request and reads a JSON envelope whose field names come from the JsonStyle.
 * It collects either a parsed list or an error message in local variables. It then hands them to
 * onSuccess or onError through launchUI, and the caller suspends until that finishes. A token-lose
 * status is posted on RxBus instead of being reported as an error.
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

suspend fun NetWrapper<Any>.httpUrlBody236(style: JsonStyle) {
    var datas: List<Any>? = null     //本次请求获取的数据
    var error: String? = null        //本次请求的异常信息
    try {

        // A missing body makes body!! throw, which the catch below turns into an error message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val resultContent = response.body()!!.string()
            val json_o = resultContent.trim().toJsonObject()

            //获取当前返回的状态标识
            val status = json_o.getString(style.statusName)
            //是否有异地登录状态标识
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                //异地登录抛错
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            //状态标识正确  执行后续逻辑
            if (status == style.successStatusValue) {
                //获取有效数据
                var data = json_o.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", data)

                var length = data.length
                // Empty data leaves datas null, so a success status without data fires no
                // callback.
                if (length > 0) {
                    Log.d("httpBaseList", "5")

                    datas = JSON.parseArray(data, Any::class.java)
                } else {
                    datas = null
                }

            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                // The token-lose status is excluded here because the RxBus event already reports
                // it.
                error = json_o.getString(style.messageName)
            }
        } else {
            // Wrapping a non-2xx response lets ExceptionHandle map it the same way as thrown
            // errors.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //这里捕捉到的是try内的异常
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        datas?.let {
            onSuccess(it)
        }
        error?.let {
            onError(it)
        }
    }.join()

}
