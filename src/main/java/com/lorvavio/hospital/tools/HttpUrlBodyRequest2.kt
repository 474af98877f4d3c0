/*
 * Two suspend functions with the same steps send a request with a body through HTTP.execute, read
 * the reply as a JSON object and check its status field against the values in JsonStyle. The
 * success status turns the data field into a list, and the token-loss status posts a TokenLose
 * event on RxBus. Any other status takes the message field as the error, while a non-2xx reply or
 * a thrown exception is mapped to a message by ExceptionHandle. Each function then calls the
 * callbacks inside launchUI and waits for them with join.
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
 * 执行带请求体的请求，并将返回的数据解析为列表
 */
suspend fun httpUrlBodyRequest2(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null body makes body!! throw here, and the catch below turns it into an error message,
        // so onError still runs.
        val response = with(wrapper) { HTTP.execute(method, url, body!!) }
        //成功操作
        if (response.isSuccessful) {
            val baseTxt = response.body()!!.string().trim()
            val json = toJsonObject(baseTxt)
            val status = json.getString(style.statusName)
            //token丢失
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                // The event is posted before the when below, so the token-loss branch there has
                // nothing left to do.
                if (status == it)
                    RxBus.BUS.post(TokenLose())
            }
            when (status) {
                //请求成功
                style.successStatusValue -> {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    // A blank data string leaves result null and error unset, so neither callback
                    // runs.
                    result = if(dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray( dataString , Any::class.java)}else{
                        null
                    }
                }

                //token丢失
                style.tokenLoseStatusValue -> {

                }

                //请求失败(或异常)
                else -> {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            }

        }
        //请求服务器失败
        else {
            // A non-2xx reply is wrapped in HttpException so it gets the same message mapping as a
            // thrown exception.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run only after all parsing ends, and join makes this function return only once
    // they have run.
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}


/** 请求方法   data 解析为列表，结果在 UI 线程回调
 * */
suspend fun HttpUrlBodyRequest2(wrapper: NetWrapper<Any>, style: JsonStyle)  {
    var t: MutableList<Any>? = null
    var msg: String? = null
    try {
        val body = wrapper.body!!
        val response = HTTP.execute(wrapper.method, wrapper.url, body)
        if (response.isSuccessful) {
            val data = response.body()!!.string()
            val json = data.trim().toJsonObject()
            val status = json.getString(style.statusName)
            // The token-loss check runs only when JsonStyle sets a value for it, so a null value
            // never matches.
            if (null!=style.tokenLoseStatusValue){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if(status==style.tokenLoseStatusValue){
                    //token失效，发送通知
                    RxBus.BUS.post(TokenLose())
                }
            }
            // The token-loss status takes neither branch, so it sets neither a result nor a
            // message, as in the empty branch above.
            if (status == style.successStatusValue) {
                val dataString=json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if(dataString.isNotEmpty()){
                    Log.d("httpBaseList","5")
                    t = JSON.parseArray(dataString,Any::class.java)
                }
            }
            else if (status!=style.tokenLoseStatusValue){
                Log.d("httpBaseList","7")
                msg = json.getString(style.messageName)
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        t?.let { wrapper.onSuccess(it) }
        msg?.let { wrapper.onError(it) }
    }.join()

}
