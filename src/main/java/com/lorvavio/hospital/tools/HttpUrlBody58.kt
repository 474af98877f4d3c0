/*
 * Sends the wrapper's method, url and body through HTTP.execute and reads the JSON reply with the
 * names a JsonStyle supplies. The status field decides the outcome. The success value parses the
 * data field as an array of T. The token-loss value only broadcasts TokenLose. Any other value
 * takes the message field as the error. Failed responses and exceptions become messages through
 * ExceptionHandle, and the outcome reaches onSuccess or onError inside launchUI.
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

suspend inline fun <reified T> NetWrapper<Any>.httpUrlBody58(style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            // body()!! and toJsonObject throw on a missing or non-JSON body, and the catch
            // converts that into an error message.
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= $status       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            // Branches are tried in order, so if the success and token-loss values were equal, the
            // success branch would take the reply.
            when(status){
                style.successStatusValue -> {
                    val data = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString","$data")
                    // Both an empty data string and the non-success branches leave result null, so
                    // onSuccess only ever receives a parsed list.
                    result = when(data.isNotEmpty()){
                        true -> {
                            Log.d("httpBaseList","5")
                            JSON.parseArray(data, T::class.java)
                        }
                        else -> null
                    }
                }
                // This empty branch keeps a token-loss reply from being reported through onError;
                // its only effect is the event posted above.
                style.tokenLoseStatusValue->{}
                else->  {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            }
        }else{
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // The outcome is gathered in local variables first, so the callbacks run once after all
    // parsing. join returns only after they complete.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
