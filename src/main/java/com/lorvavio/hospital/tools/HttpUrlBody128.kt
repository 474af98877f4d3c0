/*
 * Sends the request held by a NetWrapper through HTTP.execute and reads the reply as a JSON
 * envelope whose status, data and message field names come from JsonStyle. The result is either a
 * parsed list or an error message. Every failure, whether thrown or an HTTP error code, becomes a
 * message through ExceptionHandle. The result goes to the wrapper's callbacks inside launchUI, and
 * the caller stays suspended until that finishes.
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

suspend fun HTTP.httpUrlBody128(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var errorMsg: String? = null
    var successList: List<Any>? = null
    try {
        val method=wrapper.method
        val url = wrapper.url
        // A null body throws here and is caught below, so the wrapper gets an error message and no
        // request is sent.
        val requestBody = wrapper.body!!
        val response = HTTP.execute(method,url,requestBody)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            style.tokenLoseStatusValue?.run {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue+"    status= "+status+"       "+5)
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataJson = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataJson)
                // Blank data leaves successList null, so no callback fires for that reply.
                if (dataJson.length > 0) {
                    Log.d("httpBaseList", "5")
                    successList = JSON.parseArray(dataJson, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                errorMsg = json.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        successList?.run { wrapper.onSuccess(successList!!) }
        errorMsg?.run { wrapper.onError(errorMsg!!) }
    }
        .join()
}
