/*
 * Sends the wrapper's request and delivers a parsed list or an error text back through its
 * callbacks. Once the body is read as a JSON object, an optional token-loss check posts a
 * TokenLose event when "errcode" equals the style's value. The "success" flag decides what happens
 * next. On true, the "data_list" string inside the style's data field is parsed as an array. On
 * false, the style's message field becomes the error. Results are gathered first and then handed
 * to the callbacks on the UI coroutine.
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

/**
 * @des   访问http方式，解析成List
 */
private suspend fun executeListRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // Only the success path sets result, and only the failure branches or the catch set error, so
    // both are never filled together.
    var result: List<*>? = null
    var error: String? = null
    run {
        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val json = response.body()!!.string()
                val els = json.trim().toJsonObject()
                // A match with the token-loss value does not end the call, and the response is
                // still checked for "success".
                if (style.tokenLoseStatusValue != null) {
                    val tokenLoseStatusValue = style.tokenLoseStatusValue
                    val status = els.getString("errcode")
                    Log.d("TokenLose------->","tokenLoseStatusValue="+tokenLoseStatusValue+"    status= "+status+"       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (els.getBoolean("success")) {
                    val jsonResult = els.getString(style.dataName).trim().toJsonObject()

                    val jsonResult_data_list = jsonResult.getString("data_list")
                    // For example, "[]" passes this length check and yields an empty list, but an
                    // empty string means no callback fires at all.
                    if( jsonResult_data_list.length>0){
                        Log.d("httpBaseList", "5")
                        val jsonResult_data_list = jsonResult.getString("data_list")
                        result = JSON.parseArray(jsonResult_data_list, Any::class.java)
                    }
                } else {
                    error = els.getString(style.messageName)
                }
            } else {
                // HTTP error statuses are routed through the same ExceptionHandle mapping as
                // exceptions.
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = ExceptionHandle.handleException(e).msg
        }
    }
    // Waiting on join keeps the caller suspended until onSuccess or onError has finished on the UI
    // side.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
