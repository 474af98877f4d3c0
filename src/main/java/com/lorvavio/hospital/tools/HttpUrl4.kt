/*
 * Runs one HTTP call described by the wrapper and turns the JSON reply into a list for the
 * wrapper's callbacks. The body is parsed as an object. If the style has a token-loss value, the
 * "errcode" field is checked against it. The "success" flag then selects between reading a
 * "data_list" array from the style's data field and reading an error message. Any outcome is held
 * in two local variables and delivered afterwards on the UI coroutine.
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
    // At most one of these is set: result only on the success path, error only on the failure
    // branches or on a caught exception.
    var result: List<*>? = null
    var error: String? = null
    run {
        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val json = response.body()!!.string()
                val els = json.trim().toJsonObject()
                // A token-loss match only posts the event and does not stop processing, so the
                // caller still gets onSuccess or onError afterwards.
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
                    // A "data_list" of "[]" has length 2, so onSuccess gets an empty list, while
                    // an empty string leaves both callbacks silent.
                    if( jsonResult_data_list.length>0){
                        Log.d("httpBaseList", "5")
                        val jsonResult_data_list = jsonResult.getString("data_list")
                        result = JSON.parseArray(jsonResult_data_list, Any::class.java)
                    }
                } else {
                    error = els.getString(style.messageName)
                }
            } else {
                // A non-2xx status is wrapped as an HttpException so it gets the same message
                // mapping as thrown errors.
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = ExceptionHandle.handleException(e).msg
        }
    }
    // join suspends until the callbacks have run on the UI side, so this function returns only
    // after delivery.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
