/*
 * Sends the request held in a NetWrapper and checks the status field named by the JsonStyle. It
 * parses the data field as a JSON array on success, or takes the message field on failure. Non-2xx
 * replies and exceptions become messages through ExceptionHandle. The outcome is delivered to the
 * wrapper's callbacks in launchUI, and the function suspends until they return.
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
 * 该请求方式需要原始请求样式：
 * 例如样式如下：
 * {
 * "status":"0",
 * "msg":"请求成功",
 * "data":[]
 * }
 * 这里会自动对集合解析
 **/
suspend fun fetchAndDeliverSecond( wrapper: NetWrapper<Any>, style: JsonStyle = init) {
    var data: List<Any>? = null
    var msg: String? = null
    try {
        // Any exception thrown here or below, including from a null body, is turned into msg by
        // the catch.
        var body = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (body.isSuccessful) {
            var bodyStr = body.body()!!.string()
            bodyStr?.let {
                var json = it.trim().toJsonObject()
                var status = json.getString(style.statusName)

                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                    // A token-lost status posts the event and leaves data and msg null, so no
                    // callback runs.
                    if (status == style.tokenLoseStatusValue){
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    var dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    // A trimmed empty data string means success with no payload, and neither
                    // onSuccess nor onError is called.
                    if (dataString.length>0){
                        Log.d("httpBaseList","5")
                        // The data string "[]" parses to an empty list, which still reaches
                        // onSuccess because it is non-null.
                        data = JSON.parseArray(dataString, Any::class.java)
                    }else{
                        data = null
                    }

                }else if (status==style.tokenLoseStatusValue){
                    //token失效已通过RxBus通知，不回调错误
                } else {
                    Log.d("httpBaseList","7")
                    msg = json.getString(style.messageName)
                }
            }
        } else {
            // HttpException carries the unsuccessful response so ExceptionHandle can map it to a
            // message.
            msg = ExceptionHandle.handleException(HttpException(body)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    var job = launchUI {
        data?.let { wrapper.onSuccess.invoke(it) }
        msg?.let { wrapper.onError.invoke(it) }
    }
    // Waiting on the job keeps the caller suspended until the callback on the UI side has
    // finished.
    job.join()
}
