/*
 * Runs one HTTP request described by a NetWrapper and reads the status field named by the
 * JsonStyle. It turns the reply into either a parsed list or an error message, keeping them in two
 * locals. It then passes them to the wrapper's callbacks inside launchUI and suspends until those
 * callbacks finish.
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
 *{
 *    "msg":"请求成功",
 *    "status":"0",
 *    "data":"这里就是数据不管是对象和集合都是这里"
 *}
 **/
suspend fun fetchAndDeliverFirst( wrapper: NetWrapper<Any>, style: JsonStyle = init) {
    var body1: List<Any>? = null
    var msg: String? = null
    try {
        // A null wrapper.body or response body throws here and is caught below, becoming an error
        // message.
        var body = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (body.isSuccessful) {
            var bodyStr: String = body.body()!!.string()
            bodyStr?.let {
                var json = it.trim().toJsonObject()
                var status = json.getString(style.statusName)

                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                    // A token-lost status only posts this event; neither result is set, so no
                    // callback runs.
                    if (status == style.tokenLoseStatusValue){
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (status == style.successStatusValue) {
                    var dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)

                    // A blank data field leaves body1 null, so a successful reply without data
                    // calls neither callback.
                    if (dataString.length>0){
                        Log.d("httpBaseList","5")
                        // For data "[1,2]" this yields a two-element list; a parse failure goes to
                        // the catch and reports an error instead.
                        body1 = JSON.parseArray(dataString, Any::class.java)
                    }else{
                        body1 = null
                    }

                } else if (status==style.tokenLoseStatusValue){
                    //token失效已通过RxBus通知，不回调错误
                }else{
                    Log.d("httpBaseList","7")
                    msg = json.getString(style.messageName)
                }
            }
        } else {
            // Non-2xx replies are wrapped in HttpException so they get the same message mapping as
            // thrown errors.
            msg = ExceptionHandle.handleException(HttpException(body)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    var job = launchUI {
        body1?.let { wrapper.onSuccess.invoke(it) }
        msg?.let { wrapper.onError.invoke(it) }
    }
    // Each path sets at most one of body1 and msg, so at most one callback fires.
    job.join()
}
