/*
 * Issues the request held in the wrapper through HTTP.execute, parses the reply as a JSON object
 * and compares its status field, whose name the JsonStyle supplies, with the style's success
 * value. Success yields a list parsed from the data field, while everything else yields an error
 * text. launchUI then passes whichever was set to the wrapper.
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

suspend fun CoroutineScope.httpUrlBody61(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // Assigned only as the last step of the success path, so result and error are never both set
    // and at most one callback fires.
    var result: List<Any>? = null
    var error: String? = null

    try {
        //发起请求
        val httpResult =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        //判断请求是否成功
        if (httpResult.isSuccessful) {
            //获取响应体
            val dataEncode = httpResult.body()!!.string()

            //操作json
            val json = dataEncode.trim().toJsonObject()
            // The data and message field names also come from the style, so one function serves
            // differently shaped JSON replies.
            val status = json.getString(style.statusName)
            //token失效
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}"+"    status= ${status}"+"       5"  )
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val data = json.getString(style.dataName)
                var dataString = data.trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if(dataString.length>0) {
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else {
                if(status==style.tokenLoseStatusValue){

                }else{
                    Log.d("httpBaseList","7")
                    //错误消息
                    error = json.getString(style.messageName)
                }

            }
        } else {
            // A non-2xx reply is wrapped in an HttpException so it goes through the same
            // ExceptionHandle mapping as thrown exceptions.
            error = ExceptionHandle.handleException(HttpException(httpResult)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // Joining keeps this function suspended until the launched block has run the callbacks.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
