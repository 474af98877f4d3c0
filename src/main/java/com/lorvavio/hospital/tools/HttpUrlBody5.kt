/*
 * Sends the wrapper's request through HTTP.execute and parses a successful body as a NetResponse.
 * It posts a TokenLose event on RxBus when the errcode matches the style's token-lose value. It
 * then passes the response or an error message to the wrapper's callbacks through launchUI, and
 * the join makes the function return only after they run.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

suspend fun <T : Any> CoroutineScope.httpUrlBody5(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: NetResponse<T>? = null
    var error: String? = null

    // A null body makes the !! throw, and the catch turns that into an error message instead of
    // letting it escape.
    try {
        val response = HTTP
            .execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val resString = response.body()!!.string()
            val responseBody = resString.trim()

            val result2 = JSON.parseObject(
                responseBody,
                NetResponse::class.java

            )
            // Notify listeners when the server reports an expired token
            if(style.tokenLoseStatusValue!=null){
                val status=result2.errcode

                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       "+5)
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (result2.success) {
                // The cast is unchecked because T is erased, so the payload's type is not verified
                // at this point.
                result = result2 as NetResponse<T>
            } else {
                error = result2.msg
            }
        } else {
            error = ExceptionHandle.handleException(
                HttpException(response)
            ).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.apply {
            (wrapper.onSuccess as ((NetResponse<T>) -> Unit)).invoke(this)
        }
        error?.apply {
            wrapper.onError(this)
        }
    }.join()
}
