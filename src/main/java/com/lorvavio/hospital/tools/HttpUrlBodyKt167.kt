/*
 * Runs a NetWrapper request on the current coroutine, checks the JSON envelope against the
 * JsonStyle status values, and posts TokenLose on RxBus when the token-lose status matches. A
 * parsed list or an error message is then passed to the wrapper's callbacks inside a joined
 * launchUI block.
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

private suspend inline fun <reified T> httpBaseList(wrapper: NetWrapper<List<T>>, style: JsonStyle) {


    var callbackSuccess: List<T>? = null
    var errorMsg: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            // Only a 2xx response reaches this parse, and malformed JSON lands in the catch block.
            val result = response.body()!!.string().trim().toJsonObject()


            val statusString = result.getString(style.statusName)

            if(style.tokenLoseStatusValue !=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${statusString}       "+5)
            if(statusString == style.tokenLoseStatusValue){
                RxBus.BUS.post(TokenLose())
            }}
            if (statusString == style.successStatusValue) {
                val dataString = result.getString(style.dataName).trim()
               Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    // Reified T is what makes T::class.java available, and a data field of "[]"
                    // gives an empty but non-null list, so onSuccess still runs.
                    callbackSuccess = JSON.parseArray(dataString, T::class.java)
                }

            } else if(statusString !=style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                errorMsg = result.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg

        }

    } catch (throwable: Exception) {
        errorMsg = ExceptionHandle.handleException(throwable).msg
    }
    launchUI {
        if (callbackSuccess != null) wrapper.onSuccess(callbackSuccess!!)
        if (errorMsg != null) wrapper.onError(errorMsg!!)
    }.join()
}
