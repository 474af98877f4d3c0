/*
 * Sends the wrapper's request through HTTP.execute, reads the reply's status field named by style,
 * and on the success value parses the data field into a List<T>. A status equal to the token-lose
 * value is posted to RxBus as TokenLose instead of being reported as an error. Non-2xx replies and
 * thrown exceptions become a message from ExceptionHandle. Results go to the wrapper's callbacks
 * on the UI, and the caller waits for them.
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

@Suppress("DEPRECATION")
suspend inline fun <reified T : Any> CoroutineScope.httpUrlBodyRequest(
        wrapper: NetWrapper<Any>, style: JsonStyle) {
    var success: List<T>? = null
    var error: String? = null
    try {
        // A null body makes the !! throw, and the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val originalResult = response.body()!!.string().trim().toJsonObject()
            val status = originalResult.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= " + status + "       5")
                if (status == it) RxBus.BUS.post(TokenLose())
            }
            if (status == style.successStatusValue) {
                val dataString = originalResult.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field sets neither result, so no callback runs.
                if(dataString.length>0){
                    Log.d("httpBaseList","5")
                    val resultList = JSON.parseArray<T>(dataString,T::class.java)
                    success = resultList
                }
            } else {
                if(status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    error = originalResult.getString(style.messageName)
                }
            }
        } else error = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until onSuccess or onError has run.
    launchUI {
        success?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
