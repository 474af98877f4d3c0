/*
 * Runs the NetWrapper's HTTP call and parses the whole body into a NetResponse. That object goes
 * to onSuccess when its success flag is set, and its msg goes to onError otherwise.
 * ExceptionHandle turns non-2xx replies and thrown exceptions into an error string.
 */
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

suspend fun netResponseRequest(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var s: NetResponse<*>?=null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val body = response.body()?.string()!!.trim()
            val netResponse = JSON.parseObject(body, NetResponse::class.java)
            // errcode is used only for the token-lost check, and the success flag alone decides
            // which callback runs.
            val status = netResponse.errcode
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            // Unlike jsonListRequest, a token-lost reply still reaches onError here when success
            // is false.
            if (netResponse.success) {
                s=netResponse
            } else{
                error = netResponse.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    val launch = launchUI {
        s?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }
    // Waiting on the launched block means the callbacks finish before this function returns.
    launch.join()
}
