/*
 * Sends the wrapper's request and reads the reply as JSON, using the status, data and message
 * field names from the JsonStyle. A success status yields a list of T. A token-loss status posts
 * TokenLose on RxBus, while other statuses, non-2xx replies or exceptions yield an error message.
 * The result goes to onSuccess or onError inside launchUI, and the call suspends until that job
 * finishes.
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
 * T is reified so that T::class.java can give fastjson the element class at runtime.
 */
private suspend inline fun <reified T> NetWrapper<List<T>>.loadList(style: JsonStyle) {
    var list: List<T>? = null
    var error: String? = null
    try {
        // A null body throws here and ends up in the catch block as an error message.
        val resp = HTTP.execute(this.method, this.url, this.body!!)
        if (resp.isSuccessful) {
            val str = resp.body()!!.string().trim().toJsonObject()
            val status = str.getString(style.statusName)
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
                // Blank data leaves list null, so neither callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    list = JSON.parseArray(dataString, T::class.java)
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
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one of list and error is ever set, so at most one callback fires.
    return launchUI {
        list?.let {
            onSuccess(it)
        }
        error?.let {
            onError(it)
        }
    }.join()
}
