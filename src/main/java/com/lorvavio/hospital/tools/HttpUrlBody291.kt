/*
 * Sends the wrapper's request and decodes a JSON envelope, whose field names come from the
 * JsonStyle, into a list of T or an error message. Outcomes are collected into local variables
 * first and delivered through the wrapper's callbacks inside launchUI. Because of the join, the
 * caller resumes only after the callbacks finish.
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
 * The wrapper accepts a nullable list, but onSuccess still never receives null, because
 * result?.run skips it. T must be reified so that its class is available for parsing.
 */
suspend inline fun <reified T: Any> httpUrlBody291(wrapper: NetWrapper<List<T>?>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        val body = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
         if (body.isSuccessful) {
                val string = body.body()!!.string()

                val json = string.trim().toJsonObject()
                val status = json.getString(style.statusName)

                // Only runs when the style defines a lost-login status. A matching status
                // broadcasts TokenLose on RxBus and then continues through the branches below.
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue +"    status= "
                            +status + "       5")
                    if (status == style.tokenLoseStatusValue) {
                        //登录失效
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString","$dataString")
                    // A blank data string gives no result and no error, so the wrapper receives no
                    // callback at all.
                    result = if(dataString.length>0) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray(dataString, T::class.java)
                    }else{
                        null
                    }
                } else {
                    if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList","7")
                        result = null
                        error = json.getString(style.messageName)
                    } else {
                        result = null
                    }
                }
        } else {
            result = null
            error = ExceptionHandle.handleException(HttpException(body)).msg
        }
    } catch (e: Exception) {
        result = null
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.run {
            wrapper.onSuccess(this)
        }
        error?.run { wrapper.onError(this) }
    }.join()
}
