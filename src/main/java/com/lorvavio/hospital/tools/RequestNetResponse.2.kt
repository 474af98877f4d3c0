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

suspend inline fun <T> NetWrapper<NetResponse<T>>.requestNetResponse(style: JsonStyle) {
    var result: NetResponse<*>? = null
    var error: String? = null

    try {
        // A null request body, a null response body or a parse failure throws here and is caught
        // below, so it ends in onError.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val rsp = JSON.parseObject(response.body()!!.string().trim(), NetResponse::class.java)

            // The token-lost event is posted whether or not the call succeeded, and onSuccess or
            // onError still follows.
            if (style.tokenLoseStatusValue != null) {
                val tTokenLoseStatus = style.tokenLoseStatusValue
                Log.d("TokenLose------->", "tokenLoseStatusValue=$tTokenLoseStatus    status= ${rsp.errcode}       5")
                if (rsp.errcode == style.tokenLoseStatusValue) {
                    //TOKEN 丢失
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (rsp.success) {
                result = rsp
            } else {
                error = rsp.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // join keeps this function suspended until the callbacks finish. A null msg leaves both values
    // unset, so neither callback runs.
    launchUI {
        result?.let { onSuccess(it as NetResponse<T>) }
        error?.let { onError(it) }
    }.join()
}
