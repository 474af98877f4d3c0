/*
 * Executes the wrapper's request and reads the reply as a JSON object whose field names come from
 * the JsonStyle. The status field decides the outcome: the data field is parsed into a list for
 * onSuccess, or the message field is read for onError. A token-loss status posts TokenLose on
 * RxBus and sets no error. Callbacks run inside launchUI, which is joined.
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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

internal suspend fun NetWrapper<Any>.HttpRequestListCoroutine(style: JsonStyle) {
    var result: List<*>? = null
    var error: String? = null

    try {
        val response = HTTP.execute(method,url,body!!)
        if (response.isSuccessful) {
            val jsonString = response.body()!!.string().trim()
            val json: JSONObject = jsonString.toJsonObject()

            // Status is read as a string, so the style's status values must match it in that form.
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")

                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }//判断token是否失效

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()

                Log.d("httpBaseList","4")
                Log.d("httpBasedataString", dataString)

                // An empty data string leaves result null, so a successful reply with no data
                // calls neither callback.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString, Any::class.java)
                } else {
                    result = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // Only one of result and error can be non-null, and when both are null nothing is called.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
