/*
 * Executes the wrapper's request on the calling coroutine and parses the body with fastjson into a
 * NetResponse. A TokenLose event goes out on RxBus when errcode equals the style's token-loss
 * value. Either the response or an error message is then handed to onSuccess or onError inside
 * launchUI.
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

internal suspend fun NetWrapper<Any>.HttpRequestCoroutine(style: JsonStyle) {
    var result: NetResponse<*>? = null
    var error: String? = null

    try {
        // Any failure here, including body!! on a null body, a bad reply or bad JSON, lands in the
        // catch and becomes an error message.
        val response = HTTP.execute(method,url,body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim()
            val responseData: NetResponse<*> = JSON.parseObject(json, NetResponse::class.java)

            if (style.tokenLoseStatusValue != null) {
                val status = responseData.errcode
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")

                // Posting TokenLose does not stop processing: the reply still reaches onSuccess or
                // onError according to its success flag.
                if (status == style.tokenLoseStatusValue) {

                    RxBus.BUS.post(TokenLose())
                }
            }//判断token是否失效
            if (responseData.success) {
                result = responseData
            } else {
                error = responseData.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // At most one of result and error is set, so at most one callback runs, and join suspends
    // until it finishes.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
