/*
 * Runs the NetWrapper's request blocking and maps the JSON reply to its callbacks. The JsonStyle
 * field names guide each step: on a token-lose status it posts TokenLose on RxBus, on a success
 * status it turns the data array into a list, and on any other status it uses the message text.
 * HTTP and parse errors go through ExceptionHandle.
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

suspend fun NetWrapper<Any>.fetch301(style: JsonStyle) {
    var successData: MutableList<Any>? = null
    var errorMsg: String? = null
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            // execute(run) 同步请求
            val strBody = response.body()!!.string().trim()
            val json = strBody.toJsonObject()
            val status = json.getString(style.statusName)
            if ( style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                // The token-lose value also matches neither later branch, so onSuccess and onError
                // both stay silent.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // For example, an empty data field leaves the list null, so no callback runs.
                if(dataString.length>0){
                    Log.d("httpBaseList","5")
                    successData = JSON.parseArray(dataString, Any::class.java)
                }

            } else {
                // Token-lose statuses get no error message here.
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    errorMsg = json.getString(style.messageName)
                }
            }
        } else {

            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg

        }
    } catch (e: Exception) {
        // Also covers failures from parseArray, which occur before successData is assigned.
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    val job = launchUI {
        //UI 线程
        successData?.let { onSuccess(it) }
        errorMsg?.let { onError(it) }
    }
    // The UI job calls at most one callback, and this function returns only after that job ends.
    job.join()
}
