/*
 * Sends the request a NetWrapper describes and hands the reply to its onSuccess or onError
 * callback. The reply is read as a JSON object whose field names come from the JsonStyle: a
 * success status yields the data field parsed as a JSON array, a token-lose status posts TokenLose
 * on RxBus, and any other status yields the message field. Thrown exceptions and non-2xx replies
 * become messages through ExceptionHandle.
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

suspend fun httpUrlBody241(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            //字符串 文本Json格式
            val s = response.body()!!.string().trim()

            //转为标准的JSONObject形式：json
            val json = s.toJsonObject()

            //获取到json中的状态码
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // A token-lose status only posts the event, and the later else-if skips it, so
                // neither callback runs.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val datajson = json.getString(style.dataName)

                val dataString = datajson.trim()

                Log.d("httpBaseList", "4")
                //数据
                Log.d("httpBasedataString", dataString)

                // Blank data under a success status leaves result null, so no callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join keeps this function suspended until the callback has run.
    launchUI {
        result?.let { listdata ->
            wrapper.onSuccess.invoke(listdata)
        }
        error?.let { msg ->
            wrapper.onError.invoke(msg)
        }
    }.join()
}
