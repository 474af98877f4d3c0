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
 * This follows the same flow as requestObject, except that the data field is parsed as a JSON
 * array of T.
 */
suspend inline fun <reified T> NetWrapper<List<T>>.requestList(style:JsonStyle= JsonStyle.OBJECT_STYLE) {
    var r: List<T>? = null
    var e: String? = null
    try {
        // A null body throws here, and the catch turns it into an onError message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string().trim().toJsonObject()
            val status = result.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // A token-lose status reaches the empty branch below. The event was already posted
            // above, and e stays null, so no callback runs.
            if (status == style.successStatusValue) {
                val d = result.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", d)
                val c = T::class.java
                // An empty data string leaves r null, so neither callback fires.
                r = if (d.isNotEmpty()){
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(d, c)}
                else null
            } else if(status == style.tokenLoseStatusValue)
            {
                // token 失效已在上面发送，这里不处理
            }
            else{
                Log.d("httpBaseList", "7")
                e = result.getString(style.messageName)
            }
        } else {
            val exception = HttpException(response)
            e = ExceptionHandle.handleException(exception).msg
        }
    } catch (ex: Exception) {
        e = ExceptionHandle.handleException(ex).msg
    }
    // This val gives the UI lambda a stable, smart-castable copy of r.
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
