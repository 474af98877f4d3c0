/*
 * Performs a NetWrapper request through HTTP.execute, reads the JSON envelope described by
 * JsonStyle and parses its data field as a single object of the reified type T. A non-2xx response
 * or any thrown exception becomes an error message via ExceptionHandle. A success status yields
 * the parsed object, a token-lost status posts TokenLose on RxBus, and any other status makes the
 * message field the error. Unlike the list versions, TokenLose is posted inside the status branch,
 * and the tokenLoseStatusValue null check only logs. Callbacks run in a launchUI block that the
 * caller joins before returning.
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
 * Extension form with style defaulting to OBJECT_STYLE; T::class.java needs the reified parameter.
 */
suspend inline fun <reified T> NetWrapper<T>.requestObject(style: JsonStyle = JsonStyle.OBJECT_STYLE) {
    var r: T? = null
    var e: String? = null
    try {
        // body!! throws when the wrapper has no body, and the catch below reports it through
        // onError.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string().trim().toJsonObject()
            val status = result.getString(style.statusName)
            // This check only logs here; the TokenLose post happens in the status branches below.
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4"
                )
            }

            if (status == style.successStatusValue) {
                val d = result.getString(style.dataName).trim()
                Log.d("httpBasedataString", d)
                val c = T::class.java
                // A non-empty data string goes to fastjson as T, while an empty one leaves r null,
                // so no callback fires.
                r = if (d.isNotEmpty()) JSON.parseObject(d, c) else null
            } else if (status == style.tokenLoseStatusValue) {
                // A token-lost status sets no error, so the caller receives neither callback and
                // only RxBus subscribers react.
                RxBus.BUS.post(TokenLose())
            } else {
                //把错误消息放到e里面去
                e = result.getString(style.messageName)
            }
        } else {   //请求失败，则处理异常
            val exception = HttpException(response)
            // Non-2xx responses go through HttpException so their message comes from the same
            // ExceptionHandle path as thrown exceptions.
            e = ExceptionHandle.handleException(exception).msg
        }
    } catch (ex: Exception) {
        e = ExceptionHandle.handleException(ex).msg
    }
    // Only one of r and e can be assigned on any path, so at most one callback runs.
    val result = r
    launchUI {
        if (null != result) {
            onSuccess(result)
        }
        if (null != e) {
            onError(e)
        }
    }.join()
}


/**
 * JvmName separates this overload from others of the same name whose erased parameter types match
 * on the JVM.
 */
@JvmName("requestObjectOf")
suspend inline fun <reified T : Any> requestObject(wrapper: NetWrapper<T>, style: JsonStyle) {
    //请求的结果实体
    var result: T? = null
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
                        "    status= $code       4")
            }
            //状态码为成功值时解析数据，否则读取消息字段
            if (code == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                if (dataString.length > 0){
                    val dataObject = JSON.parseObject(dataString, T::class.java)
                    result = dataObject
                }
                else{
                    result = null
                }
            } else {
                // This nested check has the same effect as the else-if chain in the extension
                // form: a token-lost status posts TokenLose and leaves error null.
                if (code == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = json.getString(style.messageName)
                }
            }
        } else {
            //如果网络请求返回不成功，则交给异常处理获取错误信息
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    //这里判断请求结果，通知调用方请求结果
    launchUI {
        // Callbacks fire only for non-null values, and join holds the caller until they finish.
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
