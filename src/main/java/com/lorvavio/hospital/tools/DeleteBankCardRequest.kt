/*
 * Sends the request described by a NetWrapper, reads the whole reply as a NetResponse, and hands
 * it to the wrapper's success callback or hands its message to the error callback. Callbacks run
 * through launchUI, and invoke suspends until they finish.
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

class DeleteBankCardRequest(private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {
    suspend operator fun invoke() {
        var result: NetResponse<*>? = null
        var errorException: String? = null
        try {
            // The body is forced non-null, so a null body throws here. Like any network or parse
            // failure, it is turned into a message by ExceptionHandle in the catch.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val responsebody = response.body()!!.string().trim()
                val data = JSON.parseObject(responsebody,NetResponse::class.java)
                //token失效
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${data.errcode}       5")
                    // A reply whose errcode equals the token-lose value still carries on below, so
                    // it may also reach onSuccess or onError.
                    when(data.errcode){
                        style.tokenLoseStatusValue -> {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                }
                if(data.success){
                    result = data
                }else {
                    errorException = data.msg
                }
            } else {
                errorException = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            errorException = ExceptionHandle.handleException(e).msg
        }
        // result and errorException are set in exclusive branches, so at most one callback runs.
        // If a failed reply has a null msg, neither runs.
        launchUI {
            result?.let { wrapper.onSuccess(it) }
            errorException?.let { wrapper.onError(it) }
        }.join()
    }
}
