/*
 * Sends a request that carries a body, then maps the JSON reply to a success list, an error
 * message or nothing at all. Statuses are compared as strings against the JsonStyle values. An
 * expired-login match posts TokenLose and produces no callback. Transport and HTTP errors are
 * converted to text by ExceptionHandle.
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

import com.alibaba.fastjson.JSONObject

import retrofit2.HttpException

/**
 * 执行带请求体的请求，将data解析为列表后在主线程回调
 */
suspend fun httpUrlBody222(netWrapper: NetWrapper<Any>, style: JsonStyle) {

    var list: List<Any>? = null
    // A successful status with empty data, or an expired-login status, leaves both locals null, so
    // neither callback fires.
    var msg: String? = null
    try {
        val requestType = netWrapper.method
        val url = netWrapper.url
        val body = netWrapper.body!!
        val response = HTTP.execute(requestType, url, body)
        if (response.isSuccessful) {
            var json: JSONObject
            json = response.body()!!.string().trim().toJsonObject()
            // fastjson getString gives null for a missing key; a missing data key then throws on trim,
            // so that reply also goes to onError.
            val status = json.getString(style.statusName)

            //如果状态值跟登陆过期匹配则发送登陆过期事件
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue} " + "   status= $status       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    //登陆过期
                    RxBus.BUS.post(TokenLose())
                }
            }
            // The comparison is a String equality, so a missing status (null) never matches a
            // non-null success value.
            if (status == style.successStatusValue) {
                //访问成功
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    list = JSON.parseArray(dataString, Any::class.java)
                }

            } else if (status != style.tokenLoseStatusValue) {
                //访问失败
                Log.d("httpBaseList", "7")
                msg = json.getString(style.messageName)
            }
        } else {
            // A non-2xx response is converted to HttpException so it gets the same message mapping
            // as thrown errors.
            val errorResult = ExceptionHandle.handleException(HttpException(response))
            msg = errorResult.msg
        }
    } catch (e: Exception) {
        val errorResult = ExceptionHandle.handleException(e)
        msg = errorResult.msg
    }

    val job = launchUI {
        if (list != null) {
            netWrapper.onSuccess.invoke(list)
        }
        if (msg != null) {
            netWrapper.onError.invoke(msg)
        }
    }
    // The function suspends until the callbacks have run, so callers can rely on them having
    // finished.
    job.join()
}
