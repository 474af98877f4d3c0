/*
 * Executes the wrapper's request, checks the JSON status field named by the JsonStyle, and parses
 * the data field into a List<Any> with Any as fastjson's target class. A token-loss status posts
 * TokenLose on RxBus and reports nothing else. Other statuses, HTTP failures and exceptions become
 * an error string. The outcome reaches onSuccess or onError through launchUI, and the function
 * waits on it with join.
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

private suspend fun NetWrapper<Any>.loadList(style: JsonStyle) {
    var list: List<Any>? = null
    var error: String? = null
    try {
        val resp = HTTP.execute(this.method, this.url, this.body!!)
        if (resp.isSuccessful) {
            val str = resp.body()!!.string().trim().toJsonObject()
            val status = str.getString(style.statusName)
            // Token loss is posted before the success check, and the later branch for that status
            // sets neither list nor error.
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${it}    status= ${status}       5")
                if (status == it) {//TokenLose  rxbus通知Token丢失
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = str.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", "${dataString}")
                // With empty data, list stays null and no callback is invoked.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    list = JSON.parseArray(dataString, Any::class.java)
                }
            } else if(style.tokenLoseStatusValue != null && status==style.tokenLoseStatusValue){
                // token loss was already posted above; no error is reported

            }else{
                Log.d("httpBaseList", "7")
                error = str.getString(style.messageName)
                //请求错误
            }
        } else {
            val e = HttpException(resp)
            error = ExceptionHandle.handleException(e).msg
        }
    } catch (e: Exception) {
        // Any failure, including a null body, bad JSON or a parse error, lands here and is turned
        // into a message by ExceptionHandle.
        error = ExceptionHandle.handleException(e).msg
    }
    return launchUI {
        list?.let {
            onSuccess(it)
        }
        error?.let {
            onError(it)
        }
    }.join()
}
