/*
 * Sends the wrapper's request, reads the JSON reply and passes either a parsed list or an error
 * message to the wrapper's callbacks inside launchUI. The reply's success flag chooses the path. A
 * separate errcode check posts TokenLose on RxBus when the code matches the style's token-lose
 * value.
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

/**
 * Inline with reified T so that T::class.java can name the element type at runtime for the list
 * parse.
 */
suspend inline fun <reified T> fetchDataList(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    var result: MutableList<T>? = null
    var error: String? = null
    try {
        // A null body throws here and, like any other exception in the block, ends in the catch as
        // an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val s = response.body()!!.string().trim()
            val jsonObject = s.toJsonObject()
            // This check runs before the success check, so an expired token is broadcast even when
            // the reply also reports failure.
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                val status = jsonObject.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue=${tokenLoseStatusValue}    status= ${status}       5")

                // Broadcast when the server reports an expired token
                if (status == style.tokenLoseStatusValue) { RxBus.BUS.post(TokenLose())
                }
            }
            if (jsonObject.getBoolean("success")) {
                // The field named by style.dataName holds JSON text that is parsed again, and its
                // data_list field holds the array.
                val httpBase = jsonObject.getString(style.dataName).trim().toJsonObject()
                var httpBaseList = httpBase.getString("data_list")
                // An empty data_list string leaves result null, so neither callback runs for that
                // reply.
                if (httpBaseList.length>0){
                    Log.d("httpBaseList", "5")

                    result =  JSON.parseArray( httpBase.getString("data_list"), T::class.java)
                }else
                    result = null
            } else { error = jsonObject.getString(style.messageName)
            }
        } else error = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) { error = ExceptionHandle.handleException(e).msg
    }
    // Each branch above sets at most one of result and error, so at most one callback runs.
    val job = launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }
    // Joining keeps this function suspended until the callbacks have finished.
    job.join()
}
