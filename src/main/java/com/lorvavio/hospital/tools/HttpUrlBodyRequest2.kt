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
 * 执行带请求体的请求，并将返回的数据解析为列表
 */
suspend fun httpUrlBodyRequest2(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // body!! throws when the wrapper has no body; the catch below turns that into an onError
        // message.
        val response = with(wrapper) { HTTP.execute(method, url, body!!) }
        //成功操作
        if (response.isSuccessful) {
            val baseTxt = response.body()!!.string().trim()
            val json = toJsonObject(baseTxt)
            val status = json.getString(style.statusName)
            //token丢失
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == it)
                    RxBus.BUS.post(TokenLose())
            }
            when (status) {
                //请求成功
                style.successStatusValue -> {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    // Blank data leaves result null, so this success invokes neither onSuccess nor
                    // onError.
                    result = if(dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray( dataString , Any::class.java)}else{
                        null
                    }
                }

                //token丢失
                style.tokenLoseStatusValue -> {

                }

                //请求失败(或异常)
                else -> {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            }

        }
        //请求服务器失败
        else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one of result and error is set, so at most one callback runs; join waits until it
    // finishes.
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
