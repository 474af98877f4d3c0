/*
 * Sends the request held by a NetWrapper, maps the body onto NetResponse, and passes either that
 * object or an error message to the wrapper's callbacks inside launchUI, joining it so the
 * function returns only after delivery.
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

/***
 *                    Json格式字段解析类型，对象NetResponse
 */
suspend fun executeAndDeliverResponse(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: NetResponse<*>? = null
    var error: String? = null

    try {
        // A null wrapper body throws here, and the catch below turns that into an error message
        // like any other failure.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val resultString = response.body()!!.string().trim()
            val resultJson = JSON.parseObject(resultString,NetResponse::class.java)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + resultJson.errcode + "       5")
                // This runs before the success check, so TokenLose is broadcast even when the same
                // response also reports success.
                if (resultJson.errcode == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
            }

            if (resultJson.success) {
                result = resultJson
            } else {
                error = resultJson.msg
            }

        } else {
            // Non-2xx status codes go through the same ExceptionHandle mapping as thrown
            // exceptions.
            ExceptionHandle.handleException(HttpException(response)).let {
                error = it.msg
            }
        }
    } catch (e: Exception) {
        ExceptionHandle.handleException(e).let {
            error = it.msg
        }
    }

/***
 *                    Ui线程
 */
    val UI = launchUI {
        // At most one of result and error is ever set, so at most one callback runs.
        result?.let { wrapper.onSuccess(result!!) }
        error?.let { wrapper.onError(error!!) }
    }

    UI.join()
}
