/*
 * Sends one request described by the NetWrapper and reads the JSON reply into either a list of T
 * or an error message. It then passes that outcome to the wrapper's callbacks through launchUI.
 * The JsonStyle supplies the data and message field names and an optional token-loss code, and the
 * function returns only after the callbacks have finished.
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
 * T must be reified because T::class.java is passed to fastjson to build the list elements.
 */
suspend inline fun <reified T> CoroutineScope.HttpUrlKt22(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: List<T>? = null
    var error: String? = null
    try {
        // The non-null assertion on the body throws when it is null, and the catch below turns
        // that into an onError message.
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
                // Posting TokenLose does not stop processing, so with errcode "9" and
                // tokenLoseStatusValue "9" the event is posted and the success field is still
                // read.
                if (jsonObject.getString("errcode") == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (jsonObject.getBoolean("success")) {
                //解析列表对象数据
                val jsonObjectChild = jsonObject.getString(style.dataName).trim()
                    .toJsonObject()
                // An empty data_list leaves result null, so neither callback fires for that reply.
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
            // A non-2xx status is wrapped in HttpException so ExceptionHandle maps it the same way
            // as thrown errors.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Only one of result and error gets set on any path, so at most one callback runs, and join
    // suspends until it completes.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
