/*
 * Sends the request held in the wrapper and turns a JSON reply into one parsed value or an error
 * message for the wrapper's callbacks. The style names the status, data and message fields, and
 * the status chooses between success, token loss and error. Network and parse failures become
 * messages through ExceptionHandle. Callbacks run on the UI, and run suspends until they finish.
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

class HttpUrlBodyKt27(private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {

    suspend fun run() {
        var result: Any? = null
        var errMsg: String? = null
        try {
            val method = wrapper.method
            val url = wrapper.url
            val body = wrapper.body!!
            val response = HTTP.execute(method, url, body)
            if (response.isSuccessful) {
                val responseContent = response.body()!!.string()
                val json = responseContent.trim().toJsonObject()
                val status = json.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                }

                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName)
                    val dataString1 = dataString.trim()
                    Log.d("httpBasedataString", "" + dataString1+"")
                    if (dataString1 != null && dataString1.length > 0) {
                        // Non-empty data is parsed into a single value, and an empty string leaves
                        // result null, so no callback runs.
                        result = JSON.parseObject(dataString1, Any::class.java) // dataString: {} [] 等
                    }
                } else if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }else{
                    errMsg = json.getString(style.messageName)
                }
            } else{
                // A reply that is not successful is wrapped in HttpException, so it gets the same
                // message mapping as thrown exceptions.
                errMsg = ExceptionHandle.handleException(HttpException(response)).msg
            }

        } catch (e: Exception) {
            errMsg = ExceptionHandle.handleException(e).msg
        }
        // join keeps run suspended until the callback on the UI has returned.
        launchUI {
            result?.apply { wrapper.onSuccess(this) }
            errMsg?.apply { wrapper.onError(this) }
        }.join()
    }
}
