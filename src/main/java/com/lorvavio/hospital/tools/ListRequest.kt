/*
 * Runs one HTTP call from a NetWrapper and pulls a list out of the body. It reads the field named
 * by style.dataName as text, parses it again and turns its data_list array into the result. A
 * failure at any step becomes an error message, and the callbacks then run on the UI coroutine.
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
 * 全局data类型为JsonArray的请求封装
 */
suspend fun ListRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var res: List<*>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val data = response.body()!!.string().trim().toJsonObject()
            if (style.tokenLoseStatusValue != null) {
                // Here errcode is read as a string, so tokenLoseStatusValue must equal that string
                // form to post TokenLose.
                val tokenLoseStatus = data.getString("errcode")
                val tokenStatus = style.tokenLoseStatusValue
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenStatus + "    status= " + tokenLoseStatus + "       5")
                if (tokenLoseStatus == tokenStatus) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (data.getBoolean("success")) {
                // The data field is fetched as text and reparsed into a JSONObject, and data_list
                // is read from that object.
                val bodyObject = data.getString(style.dataName).trim().toJsonObject()
                var allreadyName=bodyObject.getString("data_list")
                // An empty data_list leaves res null and error unset, so neither onSuccess nor
                // onError is called.
                if(allreadyName.length>0){
                    Log.d("httpBaseList", "5")
                    res = JSON.parseArray(bodyObject.getString("data_list"), Any::class.java)
                }else{
                    res=null
                }
            } else {
                // On failure the message comes from the field named by style.messageName, not from
                // a fixed msg property.
                error = data.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        res?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
