/*
 * Sends the wrapper's request and reads the status field named by jsonStyle from the JSON reply. A
 * success status turns the data field into a list, and any other status except token-lose turns
 * the message field into an error string. A token-lose status is posted on RxBus instead. Results
 * are held in two locals and passed to the wrapper's callbacks on the UI only after parsing ends.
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

suspend fun httpUrlBody133(
    wrapper: NetWrapper<Any>,
    jsonStyle: JsonStyle
) {
    var data: List<*>? = null
    var error: String? = null
    try {
        // A null body makes the !! throw, and the catch below turns that into an error message
        // like any other failure.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()
            val rawData = dataString.toJsonObject()
            val status = rawData.getString(jsonStyle.statusName)
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= ${status}       5")
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // A success reply with an empty or blank data field leaves both data and error null,
            // so no callback runs.
            if (status == jsonStyle.successStatusValue) {
                val dataString = rawData.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }

            } else if (
                status != jsonStyle.tokenLoseStatusValue
            ) {
                // A token-lose reply skips this branch, so it ends with no callback and only the
                // RxBus event.
                Log.d("httpBaseList", "7")
                error = rawData.getString(jsonStyle.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join means the function returns only after the callbacks have run.
    launchUI {
        data?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
