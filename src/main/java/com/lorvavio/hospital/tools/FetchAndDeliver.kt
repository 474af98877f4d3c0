/*
 * Runs the request held by a NetWrapper, reads the reply's JSON status field named by the
 * JsonStyle, and reports the outcome through the wrapper's onSuccess or onError. A success status
 * yields a list parsed from the data field, while the token-loss status only posts TokenLose on
 * RxBus. Any other status, a non-2xx reply or a thrown exception becomes an error message.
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

suspend fun NetWrapper<Any>.fetchAndDeliver(style: JsonStyle) {
    var list: List<Any>? = null
    var errorMsg: String? = null
    try {
        val resp = HTTP.execute(method, url, body!!)
        if (resp.isSuccessful) {
            val jo = resp.body()!!.string().trim().toJsonObject()
            val code = jo.getString(style.statusName)
            style.tokenLoseStatusValue?.let { loseVal ->
                Log.d("TokenLose------->", "tokenLoseStatusValue=${loseVal}    status= ${code}       5")
                if (code == loseVal) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            when (code) {
                style.successStatusValue -> {
                    val ds = jo.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", ds)

                    // An empty or blank data string leaves list null, so a successful reply with
                    // no data calls neither callback.
                    list = if (ds.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(ds, Any::class.java)
                    } else null
                }
                style.tokenLoseStatusValue -> {
                    // token loss is only reported through the bus, not as an error
                }
                else -> {
                    Log.d("httpBaseList", "7")
                    errorMsg = jo.getString(style.messageName)
                }
            }
        } else errorMsg = ExceptionHandle.handleException(HttpException(resp)).msg
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // The join suspends the caller until the launched block has run the callbacks, so this
    // function returns only after delivery.
    launchUI {
        list?.let { onSuccess(it) }
        errorMsg?.let { onError(it) }
    }.join()
}
