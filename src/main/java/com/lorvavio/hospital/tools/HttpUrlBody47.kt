/*
 * Runs a single HTTP call and maps its JSON envelope to one outcome for a NetWrapper, using
 * JsonStyle for the names of the status, data and message fields. A matching success status parses
 * the data field into a list of T with fastjson. Any other status yields the message field as the
 * error, unless it is the token-loss value. Transport and parse failures become messages through
 * ExceptionHandle. Callbacks run only after all parsing has finished, inside launchUI, and the
 * function suspends until they return.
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

internal suspend inline fun <reified T> CoroutineScope.httpUrlBody47(
    netWrapper: NetWrapper<List<T>>,
    jsonStyle: JsonStyle
) {
    var resultTmp: List<T>? = null
    var errorTmp: String? = null
    try {
        // If body is null, the !! throws here and the catch turns the exception into an onError
        // message.
        val response = HTTP.execute(netWrapper.method, netWrapper.url, netWrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(jsonStyle.statusName)
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}"+"    status= "+status+"       5");
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose()) // 发送 TokenLose 事件
                }
            }
            if (status == jsonStyle.successStatusValue) {
                // An empty data string leaves resultTmp null, so neither onSuccess nor onError
                // fires for that success.
                val dataString = json.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4");
                Log.d("httpBasedataString",dataString);
                // 检查 dataString 是否为空字符串
                resultTmp = if (dataString.isNotEmpty()) {
                    // 如果不为空，则尝试将其解析为 List
                    Log.d("httpBaseList","5");
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    // 如果为空，则返回 null
                    null
                }

            }else if (status != jsonStyle.tokenLoseStatusValue) {
                // A token-loss status never reaches this branch, so it produces no error callback
                // and is reported only through RxBus.
                Log.d("httpBaseList","7");
                errorTmp = json.getString(jsonStyle.messageName)
            }

        } else {
            errorTmp = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorTmp = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        resultTmp?.let { netWrapper.onSuccess(it) }
        // Only one of the two values is ever set, so at most one callback runs.
        errorTmp?.let { netWrapper.onError(it) }
    }.join()
}
