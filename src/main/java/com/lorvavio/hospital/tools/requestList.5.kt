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
 * Same flow as requestObject, but the data field is parsed as an array of T.
 */
suspend inline fun <reified T : Any> requestList(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    //请求的结果实体
    var result: List<T>? = null
    //错误信息，如果这个字段有值，则代表发生错误
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string()
            val json = body.trim().toJsonObject()
            val code = json.getString(style.statusName)
            //如果状态码判断方式不为null，则说明要判断状态码，否则不判断
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                        "    status= $code       5")
                if (code == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (code == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string sets no result and no error, so neither callback fires.
                if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    val dataList = JSON.parseArray(dataString, T::class.java)
                    result = dataList
                }else{
                    result=null
                }
            } else if (code != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            //如果网络请求返回不成功，则交给异常处理获取错误信息
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception from the request or from parsing, including a null body from the !! above,
        // becomes the message passed to onError.
        error = ExceptionHandle.handleException(e).msg
    }
    //这里判断请求结果，通知调用方请求结果
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
