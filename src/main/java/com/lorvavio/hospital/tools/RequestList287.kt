/*
 * Sends one request described by a NetWrapper and parses the JSON reply, reading the field names
 * from JsonStyle. The status field is checked against the token-lose value, which posts TokenLose
 * on RxBus, and against the success value, which parses the data field into a list of T. A non-2xx
 * response, or any exception, is mapped to a message by ExceptionHandle. The result is then passed
 * to the wrapper's callbacks inside launchUI, and join waits for them to finish.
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
 * http 请求  json 返回列表
 */
 suspend inline fun <reified T : Any> requestList(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var success: List<T>? = null
    var err: String? = null
    try {
        val response = HTTP.execute(
            wrapper.method, wrapper.url, wrapper.body!!
        )
        if (response.isSuccessful) {
            //有网络请求
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                if (status == style.tokenLoseStatusValue) {//登录失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {//请求正常
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field leaves success null, so no callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    success = JSON.parseArray(dataString, T::class.java)
                }
            } else {
                // A token-lose status sets no message, so only the RxBus event reports it.
                if (status != style.tokenLoseStatusValue) {//不是登录失效
                    Log.d("httpBaseList","7")
                    err = json.getString(style.messageName)
                }
            }
        } else {
            //请求失败 处理异常
            err = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (exception: Exception) {
        // This also catches failures from the non-null assertions and from parsing.
        err = ExceptionHandle.handleException(exception).msg
    }
    //切换主线程更新
    launchUI {
        // At most one of success and err is set, so at most one callback fires.
        success?.let { wrapper.onSuccess(it) }
        err?.let { wrapper.onError(it) }
    }.join()
}
