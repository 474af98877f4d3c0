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

suspend fun requestNetResponse(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: NetResponse<*>? = null
    var error: String? = null
    try {
        val responses = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (responses.isSuccessful) {
            val item = JSON.parseObject(responses.body()!!.string().trim(), NetResponse::class.java)
            // Unlike requestList, a token-lose errcode still falls through to onError when success
            // is false.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + item.errcode + "       5")
                if (item.errcode == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (item.success) {
                result = item
            } else {
                error = item.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(responses)).msg
        }
    } catch (e: Exception) {
        // A null body or a parse failure lands here, so result stays null and only onError runs.
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver callbacks on the UI thread and wait for them to finish
    launchUI {
        // The cast only satisfies the onSuccess signature. Type arguments are erased, so no
        // element type is checked at runtime.
        @Suppress("UNCHECKED_CAST")
        result?.let { wrapper.onSuccess.invoke(it as NetResponse<Any>) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
