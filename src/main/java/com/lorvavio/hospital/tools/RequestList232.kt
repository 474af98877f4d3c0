/*
 * Executes the request held by a NetWrapper and reads the JSON reply into a typed list or an error
 * message. The status field decides the path. The success status parses the data field with
 * fastjson. A token-loss status posts TokenLose on RxBus. Any other status takes the message field
 * as the error. The outcome then goes to onSuccess or onError inside launchUI, which the function
 * waits on.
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
 * Inline is required so the reified T can supply the element class to JSON.parseArray; any
 * exception from the call or the parsing is turned into a message by ExceptionHandle in the catch
 * below.
 */
private suspend inline fun <reified T : Any> NetWrapper<Any>.requestList232(style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val bodyString = response.body()!!.string()

            val json = bodyString.trim().toJsonObject()

            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                // A token-loss status only posts TokenLose and sets neither result nor error, so
                // neither callback runs for it.
                if(status.equals(style.tokenLoseStatusValue)){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // Example: a data field of "  " trims to empty, which leaves result null, so a
                // success status without data calls neither onSuccess nor onError.
                result = if (dataString.isNotEmpty()){
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, T::class.java)
                } else{
                    null
                }

            } else if(status != style.tokenLoseStatusValue){
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends until this block finishes, so the caller resumes only after onSuccess or
    // onError has returned.
    launchUI {
        result?.let { this@requestList232.onSuccess(it) }
        error?.let {
            this@requestList232.onError(it)
        }
    }.join()
}
