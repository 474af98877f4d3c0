/*
 * Sends a NetWrapper request, reads the reply as a JSON object and passes either a list parsed
 * from its data field or an error message to the wrapper's callbacks. The JsonStyle supplies the
 * field names and the status values. The outcome is gathered in two locals, then a launchUI block
 * delivers it, and that block is joined before the function returns.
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

suspend fun CoroutineScope.httpUrlBody155(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any?>? = null
    var error: String? = null
    try {
        // A null body throws here and, like any parse failure, lands in the catch as an error
        // message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // A lost-token status posts TokenLose and sets neither result nor error, so no
                // callback runs.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataStr = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataStr)
                // A success status with a blank data field also leaves both null, so no callback
                // runs.
                if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataStr, Any::class.java)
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
    launchUI {
        result?.run {
            wrapper.onSuccess(result!!)
        }
        error?.run {
            wrapper.onError(error!!)
        }

    }.join()
}
