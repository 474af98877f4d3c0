package com.lorvavio.hospital.tools

import android.util.Log

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

/**
 * 核心方法 (协程) 网络请求
 */
suspend fun requestNetResponse(wrapper: NetWrapper<Any>, style: JsonStyle?) {
    var data: NetResponse<*>? = null
    var error: String? = null
    try {
        // A null body throws here and is caught below, so it reaches onError.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val entity = JSON.parseObject<NetResponse<*>>(response.body()?.string()!!.trim(),NetResponse::class.java)
            // A null style skips the token check; otherwise TokenLose is posted before success is
            // checked.
            style?.tokenLoseStatusValue?.let {
                val status = entity.errcode
                Log.d("TokenLose------->","tokenLoseStatusValue="+it+" "+"   status= "+status+"       "+"5")
                if (status.equals(it)) {//token失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            // On success the whole parsed entity is passed on, not only its payload.
            if (entity.success) {
                data= entity
            } else {
                error = entity.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one callback runs; join waits for it to finish.
    launchUI {
        data?.run {
            wrapper.onSuccess(this)
        }
        error?.run {
            wrapper.onError(this)
        }
    }.join()
}
