/*
 * Sends the request a NetWrapper describes, reads the JSON reply through the field names in a
 * JsonStyle, and passes either a parsed list or an error message to the wrapper's callbacks. The
 * status field picks the branch: the success value parses the data field as an array of T, the
 * token-lose value posts a TokenLose event on RxBus, and any other value reads the message field.
 * Non-2xx replies and thrown exceptions become messages through ExceptionHandle. The callbacks run
 * under launchUI, and the caller suspends until they finish.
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

/**
 * The function is inline with a reified T so that T::class.java can be handed to JSON.parseArray.
 */
suspend inline fun <reified T : Any> CoroutineScope.httpUrlBody122(
    wrapper: NetWrapper<List<T>>,
    style: JsonStyle
) {

    var result: List<T>? = null
    var error: String? = null

    try {

       val response = HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
        if (response.isSuccessful) {

            val content = response.body()!!.string().trim().toJsonObject()
            val status = content.getString(style.statusName)

            if(null != style.tokenLoseStatusValue) {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                // A matching token-lose status posts the event here, then falls into the empty
                // branch below, so neither callback fires for it.
                if (status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataString = content.getString(style.dataName).trim().toString()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // A data field of only spaces trims to empty, so result stays null; with error
                // also null, no callback runs at all.
                if (dataString.isNotEmpty()){

                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString, T::class.java)
                }
            } else if (status == style.tokenLoseStatusValue) {
                //登录过期

            } else {
                //请求错误
                Log.d("httpBaseList","7")
                error = content.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // A null wrapper.body or response body throws at its !!, and that exception ends up here
        // as an error message.
        error = ExceptionHandle.handleException(e).msg
    }
    // deliver the outcome on the UI thread and wait for it
    launchUI {
        result?.let {
            wrapper.onSuccess.invoke(it)
        }
        error?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
