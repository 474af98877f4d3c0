/*
 * Sends the NetWrapper's request and reads the reply as a JSON object whose status, data and
 * message keys come from the JsonStyle. A success status with a non-empty data value is parsed
 * into a list. Any other outcome becomes an error message, except a token-loss status, which only
 * posts TokenLose. The outcome is handed to onSuccess or onError inside launchUI, and at most one
 * of them runs.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

suspend fun CoroutineScope.fetchListFirst(
        wrapper: NetWrapper<Any>,
        style: JsonStyle
) {
    var result: List<Any>? = null
    var error: String? = null

    try {
        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!).apply {

            if (isSuccessful) {
                body()!!.string().let {
                    val json = it.trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    val tokenLoseStatusValue = style.tokenLoseStatusValue
                    if (tokenLoseStatusValue != null) {
                        //token 失效
                        Log.d("TokenLose------->","tokenLoseStatusValue=${tokenLoseStatusValue+"    "}status= ${status+"       5"}")
                        // On token loss, TokenLose goes out on RxBus, and the else-if below skips
                        // the error branch, so no callback follows.
                        if (status == tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }

                    }
                    if (status == style.successStatusValue) {
                         val dataString = json.getString(style.dataName).trim()
                       Log.d("httpBaseList","4")
                        Log.d("httpBasedataString","${dataString+""}")
                        // An empty or whitespace-only data value leaves result null, so that
                        // success reply triggers no callback at all.
                        if (dataString.length > 0){
                            Log.d("httpBaseList","5")
                            result = JSON.parseArray(dataString, Any::class.java)
                        }else{
                            result=null
                        }

                    } else if (status != tokenLoseStatusValue) {
                        Log.d("httpBaseList","7")
                        error = json.getString(style.messageName)
                    }
                }
            } else {
                val ex = HttpException(this)
                error = ExceptionHandle.handleException(ex).msg
            }
        }

    } catch (e: Exception) {
        // This also catches the !! on a null request or reply body and any parse failure from
        // parseArray, so result stays unset and only onError runs.
        error = ExceptionHandle.handleException(e).msg
    }

    // join keeps this function from returning until the callback block has run.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }

        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
