/*
 * Sends the wrapper's request through HTTP.execute, parses the reply as a JSON object and reads it
 * by the field names that JsonStyle supplies. A success status turns the data field into a list,
 * other statuses give the message field as an error, and HTTP failures or thrown exceptions become
 * ExceptionHandle messages. The outcome is handed to the wrapper on the UI through launchUI, and
 * join keeps the caller suspended until those callbacks finish.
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

suspend fun httpUrlBody276(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val string = response.body()!!.string()
            val json = string.trim().toString().toJsonObject()

            //判断是否有全局的token失效处理，有则调用
            val status: String = json.getString(style.statusName)
            // The TokenLose event goes out only when a token-lose value is configured; that status
            // also leaves error unset below, so no callback runs for it.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue){
                val data2 = json.getString(style.dataName)
                val dataString = data2.trim().toString()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data field, after trimming, leaves data null, so onSuccess is skipped.
                if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    data = JSON.parseArray(dataString, Any::class.java)
                } else {
                    data = null
                }

            }else{
                if (status == style.tokenLoseStatusValue) {
                } else {
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
