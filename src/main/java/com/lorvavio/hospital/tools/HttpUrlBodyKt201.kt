/*
 * Runs the request held by a NetWrapper, reads the JSON reply using the field names a JsonStyle
 * supplies, and reports back through the wrapper's callbacks. The status field picks the path: a
 * success status parses the data field as a list, a token-lose status posts TokenLose, and any
 * other status yields the message field. Non-2xx replies and thrown errors become messages through
 * ExceptionHandle, and the function suspends until the UI-thread callbacks finish.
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

@Suppress("RemoveExplicitTypeArguments", "RecursivePropertyAccessor")
internal suspend fun httpUrlBodyKt201(
        wrapper: NetWrapper<Any>,
        jsonStyle: JsonStyle
) {
    var data: List<Any>? = null
    var msg: String? = null
    try {
        val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (resp.isSuccessful) {
            val content = resp.body()!!.string().toString().trim()
            val root = content.toJsonObject()
            val status = root.getString(jsonStyle.statusName)
            //TODO:若被踢下线则执行下线操作
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= $status"+"       5")
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyle.successStatusValue) {

                val dstr = root.getString(jsonStyle.dataName).trim().toString()
                Log.d("httpBaseList",  "4")
                Log.d("httpBasedataString",  dstr)
                // An empty data field leaves data null, so a success with no payload also ends
                // without a callback.
                if (dstr.length > 0) {
                    Log.d("httpBaseList",  "5")
                    data = JSON.parseArray(dstr, Any::class.java)
                } else {
                    data = null
                }
            } else if (status != jsonStyle.tokenLoseStatusValue) {
                Log.d("httpBaseList",  "7")
                msg = root.getString(jsonStyle.messageName)
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    // Deliver the result on the UI thread and wait for it
    launchUI {
        if (data != null) {
            wrapper.onSuccess(data!!)
        }
        if (msg != null) {
            wrapper.onError(msg!!)
        }
    }.join()
}
