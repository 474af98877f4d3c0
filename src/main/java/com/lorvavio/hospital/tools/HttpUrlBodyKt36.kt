/*
 * Returns a suspend block that sends the wrapper's request and reads the reply as a JSON envelope
 * laid out by the JsonStyle. It posts TokenLose on RxBus when the status matches the token-lose
 * value. A parsed list goes to onSuccess or a message to onError inside launchUI, and the block
 * waits for that to finish.
 */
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
 * Nothing is sent until the returned block is invoked, and each call sets one of the two result
 * variables or neither.
 */
internal fun httpUrlBodyKt36(wrapper: NetWrapper<Any>, style: JsonStyle) = suspend {
    var successResponse: List<Any>? = null
    var errorMsg: String? = null

    try {
        // A null body throws here, and the catch turns it into an onError message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val tempBody: String = response.body()!!.string().trim()
            //可能成功可能失败，需要判断
            val jsonObject = tempBody.toJsonObject()


            val status = jsonObject.getString(style.statusName)

            style.tokenLoseStatusValue?.let {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=$it    status= $status       5"
                )
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            // A successful status with blank data leaves successResponse null, so neither callback
            // runs.
            if (status == style.successStatusValue) {

                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                successResponse =
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(dataString, Any::class.java)
                    } else {
                        null
                    }
            } else if (style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue) {

            } else {
                // The token-lose branch above needs a non-null tokenLoseStatusValue. So a missing
                // status with no token-lose value configured falls here and is reported as an
                // error, unless it already matched successStatusValue.
                Log.d("httpBaseList", "7")
                errorMsg = jsonObject.getString(style.messageName)

            }


        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }


    //通过 launchUI 回调请求结果，并等待回调完成。
    launchUI {

        //有结果时回调 onSuccess。
        successResponse?.also(wrapper.onSuccess)

        //有错误信息时回调 onError。
        errorMsg?.also(wrapper.onError)

    }.join()
}
