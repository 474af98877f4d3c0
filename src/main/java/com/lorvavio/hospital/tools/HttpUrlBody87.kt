/*
 * Runs one request from a NetWrapper and checks the JSON status, data and message fields that a
 * JsonStyle names. A success status with a non-empty data field gives a list for onSuccess, and
 * other outcomes give a message for onError. A token-loss status is instead posted on RxBus. The
 * callbacks run through launchUI, and join waits for them.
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

suspend fun httpUrlBody87(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // These stay null unless a branch below sets one; the callback step invokes only the non-null
    // ones.
    var result: MutableList<Any>? = null
    var error: String? = null
    try {
        with(wrapper) {
            val response = HTTP.execute(
                    method = method,
                    url = url,
                    body = body!!
            )

            if (response.isSuccessful) {
                val data = response.body()!!.string().trim().toJsonObject()
                val status = data.getString(style.statusName)
                if(style.tokenLoseStatusValue!=null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "
                            +status+"       5")
                    // When a token-loss value is set and it matches, no error message is recorded,
                    // so onError is not called for that status.
                    if(status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
                }
                if (status == style.successStatusValue) {
                    val dataString = data.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    // An empty or blank data field yields no result, so the caller gets no
                    // callback at all.
                    result = if(dataString.isNotEmpty()){
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(dataString, Any::class.java)
                    } else{
                        null
                    }
                } else {
                    if(status!= style.tokenLoseStatusValue){
                        Log.d("httpBaseList", "7")
                        error = data.getString(style.messageName)
                    }
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        }

    } catch (exception: Exception) {
        // Any exception from the request, reading the body or JSON parsing is reduced to the
        // handler's message.
        error=ExceptionHandle.handleException(exception).msg
    }

    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
