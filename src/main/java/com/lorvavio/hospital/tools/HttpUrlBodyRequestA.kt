/*
 * Sends the wrapper's request and turns the reply into either a parsed list or an error message.
 * It then hands that result to the wrapper's callbacks inside launchUI. The reply body is read as
 * a JSON object, and the status, data and message keys come from the JsonStyle.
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

suspend fun httpUrlBodyRequestA(wrapper: NetWrapper<Any>,jsonStyle: JsonStyle) {
    wrapper.apply {
        // At most one of these becomes non-null, so each call fires onSuccess, onError, or
        // neither.
        var msgData: MutableList<Any>? = null
        var errData: String? = null
        try {
            //发送请求
            val response = HTTP.execute(method, url, body!!)
            //返回获取的数据
            if (response.isSuccessful) {
                val json = response.body()!!.string()
                //解析数据
                val jo = json.trim().toJsonObject()
                val status = jo.getString(jsonStyle.statusName)

                //token失效
                if(jsonStyle.tokenLoseStatusValue!=null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= $status       5")
                    // A token-lost status is posted on the bus, and the else-if below then skips
                    // onError for it.
                    if (status == jsonStyle.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (status == jsonStyle.successStatusValue) {
                    val dataString = jo.getString(jsonStyle.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    // 包含数据
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        msgData = JSON.parseArray(dataString, Any::class.java)
                    }
                } else if (status != jsonStyle.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    errData = jo.getString(jsonStyle.messageName)
                }
            } else {
                // Non-2xx replies are wrapped in HttpException so they share the
                // exception-to-message mapping below.
                errData = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            errData = ExceptionHandle.handleException(e).msg
        }
        // join makes this suspend function return only after the callbacks have run.
        launchUI {
            msgData?.let {onSuccess(it) }
            errData?.let { onError(it) }
        }.join()
    }

}
