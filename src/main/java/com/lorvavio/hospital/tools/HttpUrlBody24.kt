/*
 * Sends one HTTP request described by a NetWrapper, reads a JSON envelope whose field names come
 * from the JsonStyle, and passes either a parsed List<T> or an error text to the wrapper's
 * callbacks. Parsing runs in the calling coroutine. The callbacks run in a launchUI job that is
 * joined, so the function returns only after they finish.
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

suspend inline fun <reified T> httpUrlBody24(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<T>? = null
    var errorMsg: String? = null
    try {
        // A null body leaves response null, so the !! below throws and the catch turns that into
        // an error message.
        val response = wrapper.body?.let { HTTP.execute(wrapper.method, wrapper.url, it) }

        if (response!!.isSuccessful) {
            val string = response.body()?.string()
            val jsonObject = toJsonObject(string!!.trim())
            val status = jsonObject.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5");
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // A token-lose status posts TokenLose but sets neither result nor errorMsg, so no
            // callback fires for it.
            if (status == style.successStatusValue) {
                val dataString =  jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data string also ends with no callback at all.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, T::class.java)
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // At most one of result and errorMsg is non-null here, so only one callback runs.
    val runBlocking = launchUI {
        result?.let {
            wrapper.onSuccess.invoke(it)
        }
        errorMsg?.let {
            wrapper.onError.invoke(it)
        }
    }
    runBlocking.join()
}
