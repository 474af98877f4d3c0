/*
 * Sends the request held in a NetWrapper and reads the reply as a JSON envelope whose status, data
 * and message keys are named by the JsonStyle. The data field is parsed into a list of T. The
 * outcome lands in two locals, at most one of which gets set, and is delivered through the
 * wrapper's onSuccess or onError inside launchUI. Joining that job makes the function return only
 * after the callback block ends.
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

/**
 * T must be reified so that T::class.java can be passed to fastjson as the element type.
 */
suspend inline fun <reified T> requestList272(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<T>? = null
    var message: String? = null
    try {
        /**
         * 发送HTTP请求
         * */
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        // Non-2xx replies skip JSON parsing. A null wrapper.body throws above, and the catch
        // reports it as an error message.
        if (response.isSuccessful) {
            val content = response.body()!!.string().trim()
            val json = content.toJsonObject()
            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue != null){
                //发出token失效通知
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= ${status}" + "       5")
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
            }
            if (status == style.successStatusValue) {
                /**
                 * 请求成功
                 * 得到内层的Json串
                 * */

                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field leaves result null, so neither callback runs; for example,
                // data "  " trims to length 0 and takes this path.
                result = if (dataString.length > 0) {
                    Log.d("httpBaseList","5")
                    /**
                     * 如果长度不为零才解析为对象
                     * */
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    null
                }
            } else {
                // A token-lose status leaves message null, so only the TokenLose bus event reports
                // it and onError is skipped.
                if(status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    /**
                     * 请求失败，但不提示token失效
                     * 得到状态信息
                     * */
                    message = json.getString(style.messageName)
                }
            }
        } else {
            /**
             * HTTP请求未成功
             * */
            message = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        /**
         * json解析异常或连接异常
         * */
        message = ExceptionHandle.handleException(e).msg
    }
    /**
     * 在UI线程中回调，不阻塞当前线程
     * */
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        message?.let {
            wrapper.onError(it)
        }
    }.join()
}
