/*
 * Executes the HTTP call held by the NetWrapper and interprets its JSON reply using the field
 * names and status values of the JsonStyle. The outcome is collected in result or error first and
 * only then delivered inside launchUI, so callbacks never run inside the try block. A success
 * status with non-empty data gives a list, other statuses give the message field, and a token-loss
 * status posts TokenLose instead.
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

suspend fun CoroutineScope.fetchListSecond(
        wr: NetWrapper<Any>,
        style: JsonStyle
) {
    // Both start null and at most one of them is set, so at most one callback fires, and none
    // fires when neither is set.
    var result: List<Any>? = null
    var error: String? = null

    try {
        HTTP.execute(wr.method, wr.url, wr.body!!).apply {

            if (isSuccessful) {
                body()!!.string().let {
                    val json = it.trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    val tokenLoseStatusValue = style.tokenLoseStatusValue
                    if (tokenLoseStatusValue != null) {
                        //token 失效
                        Log.d("TokenLose------->","tokenLoseStatusValue=${tokenLoseStatusValue+"    "}status= ${status+"       5"}")
                        if (status == tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }

                    }
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString","${dataString+""}")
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
                // A non-successful HTTP code becomes an HttpException, so ExceptionHandle supplies
                // its message the same way as for thrown errors.
                val ex = HttpException(this)
                error = ExceptionHandle.handleException(ex).msg
            }
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.let {
            wr.onSuccess(it)
        }

        error?.let {
            wr.onError(it)
        }
    }.join()
}
