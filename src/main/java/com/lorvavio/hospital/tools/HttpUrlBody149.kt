/*
 * Executes method, url and body through HTTP and reads the reply using the names in style. On a
 * matching success status the data field is parsed with fastjson into List<T>; otherwise the
 * message field becomes the error. Unsuccessful codes and exceptions are converted to text by
 * ExceptionHandle before the callbacks run on the UI.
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

suspend inline fun <reified T> NetWrapper<Any>.httpUrlBody149(style: JsonStyle) {
    var successList: List<T>? = null
    var err: String? = null
    try {
        // body must be non-null; a null body throws here and, through the catch below, ends up as
        // an error message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string()
            val json = result.trim().toJsonObject()



            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                        "    status= $status" +
                        "       5");
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose());
                }
            }
            if (status == style.successStatusValue) {
                val data = json.getString(style.dataName)
                val dataString = data.trim();
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if (dataString.length > 0) {
                    Log.d("httpBaseList","5")
                    successList = JSON.parseArray(dataString, T::class.java)
                }else {
                    successList = null;
                }
            } else {
                // Skipping the message when the status equals tokenLoseStatusValue leaves the
                // token-lose case to the bus event alone.
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    err = json.getString(style.messageName)
                }
            }
        } else {
            err = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {

        err = ExceptionHandle.handleException(e).msg
    }
    // If neither the list nor the error was set, as with blank data or a token-lose status,
    // nothing is reported.
    launchUI {
        successList?.let { onSuccess(it) }
        err?.let { onError(it) }
    }.join()
}
