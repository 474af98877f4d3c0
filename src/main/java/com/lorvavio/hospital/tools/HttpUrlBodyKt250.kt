/*
 * Runs the request a NetWrapper describes and hands back either a list of T parsed from the
 * response's "data_list" or an error message. Both outcomes are gathered in two locals, then
 * passed to the wrapper's callbacks on the UI side, and join suspends until they finish.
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
 * T must be reified so that T::class.java can give fastjson the element class, which is why the
 * function is inline.
 */
suspend inline fun <reified T : Any> CoroutineScope.httpUrlBody250(
    thisWith: NetWrapper<List<T>>,
    style: JsonStyle
) {
    var mResult: List<T>? = null
    var mMessage: String? = null
    try {
        // A null body throws here and is caught below as an error message.
        val response = HTTP.execute(thisWith.method, thisWith.url, thisWith.body!!)
        if (response.isSuccessful()) {
            val json = response.body()!!.string().trim().toJsonObject()
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                val status = json.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+tokenLoseStatusValue + "    status= "+status+"       5")
                if (status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (json.getBoolean("success")) {
                val dataObject = json.getString(style.dataName).trim().toJsonObject()
                // An empty "data_list" string leaves both outputs null, so no callback fires; a
                // missing key makes length throw, which is caught as an error.
                if(dataObject.getString("data_list").length >0){
                    Log.d("httpBaseList","5")
                    mResult = JSON.parseArray(dataObject.getString("data_list"), T::class.java) }
            } else {
                mMessage = json.getString(style.messageName)
            }
        } else {
            mMessage = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        mMessage = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        // At most one callback runs, because mMessage is only set on paths that leave mResult
        // null.
        mResult?.let { thisWith.onSuccess.invoke(it) }
        mMessage?.let { thisWith.onError.invoke(it) }
    }.join()
}
