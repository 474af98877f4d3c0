/*
 * Sends one HTTP request described by a NetWrapper, reads the JSON reply using the field names and
 * status values held in a JsonStyle, and reports the outcome through the wrapper's callbacks. The
 * try block collects either a parsed list into data or a message into error. The launchUI block
 * then calls the matching callback, and join keeps the function from returning until that block
 * finishes.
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

suspend fun httpUrlBodyKt17(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // At most one of data and error ends up set, and when neither is set (an empty data field or a
    // token-lose status), no callback runs.
    var data: List<*>? = null
    var error: String? = null

    try {
        // A null body throws here, and that exception, like any other in the try, becomes an error
        // message in the catch.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null) {
                Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                // A token-lose status posts a TokenLose event, and the else-if below then skips
                // setting error for it.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.getBUS().post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName)
                        .trim()

                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                if (dataString.isNotEmpty()) {

                    Log.d("httpBaseList", "5")
                    // If parsing throws, data stays null and the catch reports the failure as an
                    // error.
                    data = JSON.parseArray(dataString, Any::class.java)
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
        data?.run { wrapper.onSuccess(this) }
        error?.run { wrapper.onError(this) }
    }.join()
}
