/*
 * Runs one suspending HTTP call described by a NetWrapper and reports its outcome through the
 * wrapper's callbacks. The JSON reply is read using field names from JsonStyle, and the result is
 * handed to the UI coroutine.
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
 * 核心方法 (协程) 网络请求
 */
suspend fun requestBaseList(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<Any>? = null
    var error: String? = null
    try {
        // A null body throws here and ends up as an error message via the catch below.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val norm = response.body()?.string()!!.trim().toJsonObject()
            style.tokenLoseStatusValue?.let {
                val status =norm.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+it+" "+"   status= "+status+"       "+"5")
                // Checked before the success flag, so a TokenLose event is posted even if the
                // request also reports success.
                if (status.equals(it)) {//token失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (norm.getBoolean("success")) {
                val norm1 = norm.getString(style.dataName).trim().toJsonObject()
                if (norm1.getString("data_list").length>0) {
                    Log.d("httpBaseList","5")
                    data =JSON.parseArray(norm1.getString("data_list"),Any::class.java)
                } else {
                    // With success true and an empty data_list, data and error both stay null, so
                    // neither callback runs.
                    data= null
                }
            } else {
                error = norm.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends until the callbacks have finished on the UI coroutine.
    launchUI {
        data?.run {
            wrapper.onSuccess(this)
        }
        error?.run {
            wrapper.onError(this)
        }
    }.join()
}
