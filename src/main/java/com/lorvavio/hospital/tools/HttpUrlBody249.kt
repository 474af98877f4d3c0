/*
 * Runs one HTTP request from a NetWrapper, reads the reply as JSON, and gives the caller either a
 * parsed list or an error message. A token-lose status is posted on RxBus by itself, so onSuccess
 * or onError may still follow. HTTP failures and thrown exceptions both end up as error strings.
 * An empty data_list leads to no callback at all.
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

suspend fun CoroutineScope.httpUrlBody249(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null wrapper body throws here, and the catch block below reports it as an error.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonObject =
                response.body()!!.string().trim().toJsonObject()
            if (style.tokenLoseStatusValue != null) {
                //设置了tokenLoseStatusValue时检查是否返回TokenLose
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                //服务器返回的实际状态码
                val status = jsonObject.getString("errcode")
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=$tokenLoseStatusValue" + "    status= $status" + "       5" +
                            ""
                )
                if (status == style.tokenLoseStatusValue) {
                    //post出去
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (jsonObject.getBoolean("success")) {
                val dataString2 = jsonObject.getString(style.dataName).trim()
                // The data field is read as text and parsed again, so it may arrive either as a
                // nested object or as a JSON-encoded string. Its data_list member holds the array.
                val dataObject = dataString2.toJsonObject()

                // 如果 key 存在并且 value 不为空字符串
                if (dataObject.getString("data_list").length>0) {
                    Log.d("httpBaseList", "5")
                    val dataString = dataObject.getString("data_list")
                    result = JSON.parseArray(dataString, Any::class.java)
                } else {
                    // value 为空字符串时不返回数据
                    result = null
                }

            } else {
                error = jsonObject.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
