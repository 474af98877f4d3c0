/*
 * Follows the same request, status and TokenLose flow as httpUrlBody281, but gives the caller each
 * item as a MutableMap instead of a typed object. T is used only as the shape for parsing the data
 * array. Each parsed item is then written back to JSON and read again as a map.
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
 * 返回对象为List<T> 为map<String,Any>时使用此方法
 *T: 是 实体对象
 */
suspend inline fun <reified T : Any> httpUrlBody282(wrapper: NetWrapper<List<MutableMap<String, Any>>>,style: JsonStyle = JsonStyle()) {
        var result: List<MutableMap<String,Any>>? = null
        var error: String? = null
        try {
            // A null body fails here and reaches onError through the catch block.
            val body = wrapper.body!!
            val response = HTTP.execute(wrapper.method, wrapper.url, body)
            if (response.isSuccessful) {
                val data = response.body()!!.string()
                val json = data.trim().toJsonObject()
                val status = json.getString(style.statusName)
                // 这里也对TokenLose事件做了一次处理
                if (null != style.tokenLoseStatusValue) {
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    "+"status= "+status+"       5")
                    if (status == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
                }
                result = if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        // parseArray builds T objects, toJSONString serializes each one, and
                        // parseObject reads the text back as a map. The map's keys therefore
                        // follow what T's serialization writes, not the raw response. For example,
                        // an item whose T has fields id and name becomes a map with keys id and
                        // name.
                        JSON.parseArray(dataString,T::class.java).map { JSON.parseObject(JSON.toJSONString(it)) as MutableMap<String,Any> }
                    } else {
                        null
                    }
                } else if (status != style.tokenLoseStatusValue) {//只有在 tokenLose 事件时不回调 onError
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                    null
                } else {
                    null
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = ExceptionHandle.handleException(e).msg
        }
        // Because of join, the function returns only after these callbacks have finished.
        launchUI {
            result?.let { wrapper.onSuccess.invoke(it) }
            error?.let { wrapper.onError.invoke(it) }
        }.join()
}
