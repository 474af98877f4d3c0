/*
 * Runs one HTTP call described by a NetWrapper and reads the reply as a JSON object. It turns the
 * reply into either a list for onSuccess or a message for onError. JsonStyle supplies the key
 * names and the status values that mean success or an expired login. Every failure, whether thrown
 * or a non-2xx reply, gets its message from ExceptionHandle. The outcome is kept in two locals and
 * handed over afterwards in a launchUI job.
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
suspend fun httpUrlBody221(netWrapper: NetWrapper<Any>, style: JsonStyle) {

    var list: List<Any>? = null
    // At most one of list and msg ends up set, because nothing in the try block can throw after
    // list is assigned. Both stay null for an empty data value or an expired-login status, and
    // then no callback runs.
    var msg: String? = null
    try {
        val requestType = netWrapper.method
        val url = netWrapper.url
        // A null body throws here and, like any other exception, is reported through onError.
        val body = netWrapper.body!!
        val response = HTTP.execute(requestType, url, body)
        if (response.isSuccessful) {
            var json: JSONObject
            json = response.body()!!.string().trim().toJsonObject()
            // A missing key reads as null; a missing data key then throws on trim, which is also
            // reported through onError.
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
            if (status == style.successStatusValue) {
                //访问成功
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank value such as "  " trims to "", so no list is built and onSuccess is
                // skipped.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    list = JSON.parseArray(dataString, Any::class.java)
                }

            } else if (status != style.tokenLoseStatusValue) {
                //访问失败
                Log.d("httpBaseList", "7")
                // If the message key is missing, msg stays null and onError is not called.
                msg = json.getString(style.messageName)
            }
        } else {
            // Wrapping the non-2xx response in HttpException lets it take the same handler path as
            // thrown errors.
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
    // Waiting on the job means the suspend call returns only after the callbacks have finished.
    job.join()
}
