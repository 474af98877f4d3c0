/*
 * Sends the NetWrapper's request and maps the JSON envelope to a list of T or to an error string.
 * The status field is checked against the style's values. A success status parses the data field
 * into the list. A token-loss status is broadcast as TokenLose. Other statuses report the message
 * field. Both results are then delivered through launchUI, and the caller waits for that block.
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
 * T is reified so T::class.java can be passed to fastjson; this needs the inline modifier.
 */
private suspend inline fun <reified T : Any> NetWrapper<Any>.requestList233(style: JsonStyle) {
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
                // A token-loss status is broadcast here, and the else-if below skips setting error
                // for that same status.
                if(status.equals(style.tokenLoseStatusValue)){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data string after trimming yields a null result instead of an empty
                // list, so onSuccess is not called.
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
            // A non-2xx HTTP reply is wrapped in HttpException so it gets the same message mapping
            // as thrown exceptions.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // If result and error were both set, onSuccess would run before onError; join keeps the caller
    // suspended until both have run.
    launchUI {
        result?.let { this@requestList233.onSuccess(it) }
        error?.let {
            this@requestList233.onError(it)
        }
    }.join()
}
