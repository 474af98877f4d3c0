/*
 * Sends one request through HTTP.execute, unwraps a JSON envelope whose field names and status
 * values come from the JsonStyle, and reports the outcome through the wrapper's callbacks. result
 * and error are filled first and read only inside launchUI, so the callbacks run after all parsing
 * ends.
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

suspend fun httpUrlBody322(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var error: String? = null
    var result: List<Any>? = null

    try {
        // A null body throws here and, like any exception in this block, becomes an error message
        // through the catch.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val value = response.body()!!.string()

            val json = value.trim().toJsonObject()

            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       " + "5"
                )
                // A token-lose match posts the event but sets neither result nor error, so no
                // callback fires.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()

                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)


                // Blank data leaves result null, so a success without data calls neither callback.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")

                    result = JSON.parseArray(dataString, Any::class.java)
                }
            }
            else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {

            error = ExceptionHandle.handleException(
                HttpException(response)
            ).msg
        }
    } catch (e: Exception) {

        error = ExceptionHandle.handleException(
            e
        ).msg
    }

    // join means this function returns only after the callbacks have run.
    launchUI {

        result?.let {
            wrapper.onSuccess.invoke(it)
        }

        error?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
