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
 * reified keeps T at runtime so T::class.java can name the parse target. This needs an inline
 * function.
 */
suspend inline fun <reified T> NetWrapper<T>.requestObject(style: JsonStyle = JsonStyle.OBJECT_STYLE) {
    var r: T? = null
    var e: String? = null
    try {
        // A null body throws here, and the catch below turns it into an onError message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string().trim().toJsonObject()
            val status = result.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val d = result.getString(style.dataName).trim()
                Log.d("httpBasedataString", d)
                val c = T::class.java
                // Empty data leaves r null and e unset, so neither onSuccess nor onError runs for
                // this reply.
                r = if (d.isNotEmpty()) JSON.parseObject(d, c) else null
            } else if (status == style.tokenLoseStatusValue) {
                RxBus.BUS.post(TokenLose())
            } else {
                //把错误消息放到e里面去
                e = result.getString(style.messageName)
            }
        } else {   //请求失败，则处理异常
            val exception = HttpException(response)
            e = ExceptionHandle.handleException(exception).msg
        }
    } catch (ex: Exception) {
        e = ExceptionHandle.handleException(ex).msg
    }
    // The var is copied into a val so the UI lambda reads a stable, smart-castable value.
    val result = r
    // join() suspends the caller until the callbacks have run.
    launchUI {
        if (null != result) {
            onSuccess(result)
        }
        if (null != e) {
            onError(e)
        }
    }.join()
}
