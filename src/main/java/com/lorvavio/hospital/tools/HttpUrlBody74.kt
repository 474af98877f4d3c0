/*
 * Sends the wrapper's body through HTTP.execute, parses the reply as JSON and, by the status field
 * style names, yields a data list for onSuccess, a message for onError, or a TokenLose post on
 * RxBus. Callbacks run on the UI, and the function suspends until they complete.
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

suspend fun httpUrlBody74( wrapper : NetWrapper<Any>, style: JsonStyle) {
    var data: List<Any>? = null
    var error: String? = null

    try {
        // If the body is null, the throw lands in the catch and is passed on as an error message.
        val requestBody = wrapper.body!!

        val response = HTTP.execute(wrapper.method, wrapper.url, requestBody)

        if (response.isSuccessful) {
                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)


                // The token check comes first, so a status matching both the token-lose and
                // success values still posts the event.
                if(style.tokenLoseStatusValue!=null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                    if (status == style.tokenLoseStatusValue) {
                        // Tell subscribers that the login token is no longer valid
                        RxBus.BUS.post(TokenLose())
                    }
                }



                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)

                    // An empty data string keeps data null, so when no error is set, no callback
                    // runs.
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        data = JSON.parseArray(dataString, Any::class.java)
                    }
                }
                else if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    // Token-lose statuses skip this branch, so they get no onError call and rely
                    // on the bus event alone.
                    error = json.getString(style.messageName)
                }

        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    val job = launchUI {
        data?.let {
            wrapper.onSuccess.invoke(it)
        }
        error?.let {
            wrapper.onError.invoke(it)
        }

    }
    // Waiting here keeps the callbacks complete before the caller resumes.
    job.join()
}
