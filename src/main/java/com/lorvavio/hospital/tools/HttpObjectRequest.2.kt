package com.lorvavio.hospital.tools

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.NetWrapper
import retrofit2.HttpException

suspend fun httpObject(wrapper: NetWrapper<Any>) {
    var result: Any? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
        if (response.isSuccessful) {
            val body = response.body()!!
            // The whole body is parsed as one object, with no status field checked.
            result = JSON.parseObject(body.string().trim(),Any::class.java)
        } else {
            val ex = ExceptionHandle.handleException(HttpException(response))
            error = ex.msg
        }
    } catch (e: Exception) {
        error = "错误:${e.message}"
    }
    // A parse failure leaves result null, so only onError runs.
    launchUI {
        result?.apply { wrapper.onSuccess(this) }
        error?.apply { wrapper.onError(this) }
    }.join()
}
