/*
 * Performs a single request from the NetWrapper and parses the JSON reply into a list of T or an
 * error string. It delivers that result to the wrapper's onSuccess or onError on the UI side via
 * launchUI. Field names and an optional token-loss errcode come from the JsonStyle, and the caller
 * resumes only after delivery finishes.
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

/**
 * The reified T is what makes T::class.java available for parsing each element of data_list.
 */
suspend inline fun <reified T> CoroutineScope.HttpUrlKt23(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // If wrapper.body is null, the assertion throws, and the exception is caught and reported
        // as an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonObject = response.body()!!.string().trim().toJsonObject()


            //token丢失

            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + jsonObject.getString(
                        "errcode"
                    ) + "       5"
                )
                // The token-loss check runs before and independently of the success check, so a
                // matching errcode posts TokenLose while the reply is still parsed normally.
                if (jsonObject.getString("errcode") == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }


            if (jsonObject.getBoolean("success")) {
                //解析列表对象数据

                val jsonObjectChild = jsonObject.getString(style.dataName).trim()
                    .toJsonObject()
                // When data_list is empty, result stays null and no callback is invoked.
                if (jsonObjectChild.getString("data_list").isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(jsonObjectChild.getString("data_list"), T::class.java)
                } else {
                    result = null
                }
            } else {
                error = jsonObject.getString(style.messageName)
            }
        } else {
            // An unsuccessful HTTP status is turned into an HttpException so its message comes
            // from the same ExceptionHandle mapping as caught exceptions.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // result and error are never both set, so at most one callback runs, and join holds the caller
    // until the UI block has run.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
