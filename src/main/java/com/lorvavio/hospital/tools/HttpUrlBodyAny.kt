/*
 * Runs an HTTP request described by a NetWrapper and turns the JSON reply into either a
 * fastjson-parsed value for onSuccess or a message for onError. The outer object is read through
 * the field names in JsonStyle. The status field chooses between success, token loss and failure,
 * the data field holds the payload, and the message field holds the server's error text.
 * httpUrlBodyAny does all of this in one function. requestAny splits the work: executeAny parses
 * the reply and throws on failure, while requestAny catches errors and delivers the result. Both
 * suspend functions run their callbacks in a launchUI job and wait for it with join.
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
 * okhttp 对json格式实体类
 */
suspend fun httpUrlBodyAny(call: NetWrapper<Any>, jsonStyle: JsonStyle) {
    // At most one of data and error becomes non-null. Token loss or an empty data field leaves
    // both null, so no callback runs.
    var data: Any? = null
    var error: String? = null
    try {
        // If the wrapper has no body, body!! throws. That exception is caught below like any other
        // and reported through onError.
        val response = HTTP.execute(call.method, call.url, call.body!!)
        if (!response.isSuccessful) {
            // A non-2xx reply is wrapped in HttpException so that ExceptionHandle produces the
            // same kind of message as for a thrown error.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        } else {
            //获得返回数据
            val string = response.body()!!.string().trim()
            //org.json
            val json = toJsonObject(string)
            //获取最外层status的字段值
            val status = json.getString(jsonStyle.statusName)
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+status+"       4")
            }

            // For example, when the status matches successStatusValue but the data field trims to
            // "", data stays null and neither callback is called.
            if (status == jsonStyle.successStatusValue) {
                //请求成功
                val dataString = json.getString(jsonStyle.dataName).trim()
                Log.d("httpBasedataString", dataString)
                data = if (dataString.isNotEmpty()) JSON.parseObject(dataString, Any::class.java) else null

            } else if (status == jsonStyle.tokenLoseStatusValue) {
                //如果status的值等于token失效的定义
                RxBus.BUS.post(TokenLose())
            } else {
                //当请求失败后，返回的错误信息（通过messageName字段）
                error = json.getString(jsonStyle.messageName)
            }
        }
    } catch (e: Exception) {
        // Network errors, parse errors and the body!! check all end here. Data is only assigned as
        // the last step of the success branch, so it is still null at this point.
        error = ExceptionHandle.handleException(e).msg
    }.also {
        // The also block runs after either path, and join keeps the caller suspended until the
        // UI-side callbacks have returned.
        launchUI {
            data?.let {
                call.onSuccess(it)
            }
            error?.let {
                call.onError(it)
            }
        }.join()
    }
}


suspend inline fun requestAny(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any? = null
    var error: String? = null
    try {
        // The lambda stores the server message in error. Any exception thrown by executeAny,
        // including HttpException for a non-2xx reply, is turned into a message by the catch.
        executeAny(wrapper, style) { message ->
            error = message
        }?.let { any ->
            result = any
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        var result2 = result

        if (result != null) {
            wrapper.onSuccess(result2!!)
        }
        if (error != null) {
            wrapper.onError(error!!)
        }
    }.join()
}

// The server's message is handed to onMessage when the status is neither success nor token loss
fun executeAny(wrapper: NetWrapper<Any>, style: JsonStyle, onMessage: (String) -> Unit): Any? {

    // Nothing in this function catches. A missing body, a non-JSON reply or a parse failure
    // propagates to the caller.
    val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
    val httpBase: Any?
    if (response.isSuccessful) {
        val jsonStr = response.body()!!.string().trim()
        val json = jsonStr.toJsonObject()
        val status = json.getString(style.statusName)

        if (style.tokenLoseStatusValue != null) {
            Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
        }

        if (status == style.successStatusValue) {
            val dataString = json.getString(style.dataName).trim()
            Log.d("httpBasedataString", dataString)
            if (dataString.isNotEmpty()) {

                // Object::class.java is the same JVM class as Any::class.java, so this parses the
                // data the same way httpUrlBodyAny does.
                httpBase = JSON.parseObject(dataString,
                        Object::class.java)
            }
            else
            {
                httpBase = null
            }
        } else if (status == style.tokenLoseStatusValue) {
            RxBus.BUS.post(TokenLose())
            httpBase = null

        } else {
            onMessage(json.getString(style.messageName))
            httpBase = null
        }
    } else {
        //异常
        throw HttpException(response)
    }

    return httpBase
}
