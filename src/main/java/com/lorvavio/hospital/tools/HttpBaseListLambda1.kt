/*
 * Runs one HTTP request described by a NetWrapper, reads the body as JSON laid out by a JsonStyle,
 * and passes either a parsed list or an error message to the wrapper's callbacks. The top-level
 * function and the class's invoke follow the same path and differ in the request payload, the
 * short-data rule and the exception text. Each ends by joining a launchUI job, so the suspending
 * caller resumes only after the callbacks have run.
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
 * Sends wrapper.body, so a null body throws here and becomes an error message through the catch
 * block. At most one callback fires, because result is assigned as the last step of the try.
 */
suspend fun httpBaseListLambda1(wrapper: NetWrapper<Any>, style: JsonStyle) {
        var result: MutableList<Any>? = null
        var error: String? = null
        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val s = response.body()!!.string()
                val json = s.trim().toJsonObject()
                val status = json.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                    )
                    // A token-lost status goes out as a bus event rather than through onError.
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d(
                        "httpBaseList",
                        "4"
                    )
                    Log.d(
                        "httpBasedataString",
                        "" + dataString
                    )
                    // An empty data field leaves both result and error null, so neither callback
                    // runs.
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        result = JSON.parseArray(dataString, Any::class.java)
                    }
                } else {
                    // A token-lost status assigns nothing here, so the caller gets no callback at
                    // all.
                    if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            // Network, null-body and array-parse failures all become a message through
            // ExceptionHandle.
            error = ExceptionHandle.handleException(e).msg
        }
        // Deliver the outcome on the UI thread and wait for it
        launchUI() {
            result?.apply { wrapper.onSuccess(this) }
            error?.apply { wrapper.onError(this) }
        }.join()
    }


class HttpBaseListLambda1(private val thisWith: NetWrapper<Any>, private val style: JsonStyle) {
    /**
     * Sends thisWith.params rather than a body, and treats a short data field as an error instead
     * of skipping it.
     */
    suspend operator fun invoke() {
        var result: List<Any>? = null
        var error: String? = null
        try {
            val response = HTTP.execute(thisWith.method, thisWith.url, thisWith.params)
            // HTTP响应码
            if (response.isSuccessful) {
                // 读取响应内容
                val data = response.body()!!.string()
                val json = data.trim().toJsonObject()
                val status = json.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    " + "status= "+status+"       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBaseListdataString",dataString)
                    // After trimming, data of four characters or fewer, for example "[]" (length
                    // 2), goes to onError with the message field instead of producing an empty
                    // list.
                    if (dataString.length > 4) {
                        Log.d("httpBaseList","5")
                        result = JSON.parseArray(dataString, Any::class.java)
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            // Uses the raw exception message with this prefix instead of ExceptionHandle, so an
            // exception without a message yields the prefix followed by null.
            error = "错误:${e.message}"
        }
        launchUI {
            result?.run {
                thisWith.onSuccess(this)
            }
            error?.run {
                thisWith.onError(this)
            }
        }.join()
    }

}
