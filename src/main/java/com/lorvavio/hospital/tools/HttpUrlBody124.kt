/*
 * Sends the request described by a NetWrapper, reads the JSON reply using the field names held in
 * JsonStyle, and reports the outcome through the wrapper's callbacks. The try block only records a
 * parsed data object or an error message in two locals. A launchUI coroutine then runs the
 * callbacks, and join makes the function return only after they finish. A token-lost status posts
 * TokenLose on RxBus and fires neither callback.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

suspend fun CoroutineScope.httpUrlBody124(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var resultData: Any? = null
    var resultErr: String? = null
    try {
        // A null wrapper.body throws here, and the catch below reports that like any other request
        // failure.
        val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (resp.isSuccessful) {
            val body = resp.body()!!.string().trim()
            val json = body.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
            }
            when (status) {
                style.successStatusValue -> {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBasedataString", dataString)
                    // An empty data field leaves resultData null, so that success fires no
                    // callback.
                    resultData = if (dataString.isEmpty()) null else JSON.parseObject(dataString, Any::class.java)
                }
                style.tokenLoseStatusValue -> {
                    RxBus.BUS.post(TokenLose())
                }
                else -> {
                    resultErr = json.getString(style.messageName)
                }
            }
        } else {
            resultErr = ExceptionHandle.handleException(HttpException(resp)).msg

        }
    } catch (e: Exception) {
        resultErr = ExceptionHandle.handleException(e).msg
    }

    //用 launchUI 回调结果
    val launchUI = launchUI {
        // At most one of the two values is set on any path, so at most one callback runs.
        if (resultData != null) wrapper.onSuccess(resultData)
        if (resultErr != null) wrapper.onError(resultErr)
    }
    launchUI.join()
}
