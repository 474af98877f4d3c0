/*
 * Sends the wrapper's request and reports its JSON reply through one callback. A status equal to
 * the success value gives the data field, parsed as a single object, to onSuccess. A token-lose
 * status posts TokenLose on RxBus and reports nothing, and any other status passes the message
 * field to onError. Non-2xx responses and thrown exceptions become onError messages through
 * ExceptionHandle, and the function returns only after the UI callbacks finish.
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

suspend fun NetWrapper<Any>.httpUrlBody325(style: JsonStyle) {
    // Holds one parsed object, not a list; it stays null when the data field is blank.
    var data: Any? = null
    var error: String? = null
    try {
        //获取请求结果
        val response = HTTP.execute(method, url, body!!)
        //判断是否成功
        if (response.isSuccessful) {
            //获取请求结果字符串并且处理
            val result = response.body()!!.string()
            //转化为jsonobject
            val jsonObject = result.trim().toJsonObject()
            //获得状态码，与成功状态值相同时执行onsuccess回调
            val status = jsonObject.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                data = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, Any::class.java)
                } else null
            } else if(style.tokenLoseStatusValue != null && status==style.tokenLoseStatusValue){
            }else {
                // This also runs when no token-lose value is set, so status "500" with a null
                // tokenLoseStatusValue still reports the message.
                val message = jsonObject.getString(style.messageName)
                //执行错误回调
                error = message
            }
        } else {
            //如果请求失败，将HttpException交给异常处理
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //这里如果出现异常执行onerror回调
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
