/*
 * Sends a NetWrapper request, reads the reply as a JSON object whose field names and status values
 * come from JsonStyle, then delivers the parsed data field or an error message to the wrapper on
 * the UI coroutine, waiting for that delivery.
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

/***
 *                    Json格式字段解析类型，字符串
 */
suspend fun executeAndDeliverString(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any? = null
    var error: String? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val resultString = response.body()!!.string().trim()
            val resultJson = resultString.toJsonObject()
            val status = resultJson.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
            }

            // Only an exact match with successStatusValue counts as success, and every other
            // status takes the else branch.
            if (status == style.successStatusValue) {
                val dataString = resultJson.getString(style.dataName).trim()
                Log.d("httpBasedataString",dataString)
                // An empty data field leaves result null, and since error is also null, neither
                // callback fires.
                result = if (dataString.isNotEmpty()) JSON.parseObject(dataString,Any::class.java) else null
            } else {
                // Token loss only broadcasts TokenLose and leaves error null, so the wrapper gets
                // no onError call.
                if (style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
                else
                    error = resultJson.getString(style.messageName)
            }

        } else {
            // Non-2xx responses are turned into a message by the same handler as thrown
            // exceptions, including the one from a null wrapper body.
            val responeThrowable = ExceptionHandle.handleException(HttpException(response))
            error = responeThrowable.msg
        }
    } catch (e: Exception) {
        val responeThrowable = ExceptionHandle.handleException(e)
        error = responeThrowable.msg
    }

/***
 *                    Ui线程
 */
    val UI = launchUI {
        result?.let { wrapper.onSuccess(result!!) }
        error?.let { wrapper.onError(error!!) }
    }

    UI.join()
}
