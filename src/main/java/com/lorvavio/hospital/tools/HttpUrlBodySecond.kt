/*
 * Sends one HTTP request described by a NetWrapper and decodes a JSON envelope whose status, data
 * and message key names and expected status values come from a JsonStyle. Each function keeps one
 * result and one message in locals and delivers them through the wrapper's onSuccess and onError
 * on the UI thread, suspending until delivery completes. In both functions a token-loss status
 * posts a TokenLose event on the RxBus before success is checked. fetchAndDeliverSecond parses the
 * data as one object, and httpUrlBodySecond parses it as a list.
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

suspend fun NetWrapper<Any>.fetchAndDeliverSecond(style: JsonStyle) {
    var data: Any? = null
    var msg: String? = null
    try {
        // If body is null this throws, and the catch turns it into an onError message like any
        // other failure.
        val resp = HTTP.execute(method, url, body!!)
        if (resp.isSuccessful) {
            var dataString = resp.body()!!.string().trim()
            val jsonObject = dataString.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
                // Token loss is posted here whatever the success check decides next. If one status
                // value matched both, the event would go out and onSuccess would also run.
                if (status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                // For example, a data field of "" or whitespace trims to empty and gives null, so
                // no callback fires despite the success status.
                data =
                    if (dataString.isNotEmpty()) JSON.parseObject(dataString, Any::class.java) else null

            } else {
                if (style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue){
                    // This branch sets no msg, so token loss never reaches onError; the event was posted above.
                }else {
                    msg = jsonObject.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx response is wrapped so that ExceptionHandle produces its message in the
            // same form as for thrown errors.
            msg = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    } catch (exception: Exception) {
        msg = ExceptionHandle.handleException(exception).msg
    }

    // Deliver the outcome on the UI thread and wait for it to finish
    launchUI {
        // Only one of data and msg can be non-null, since each is assigned as the final step of
        // its path.
        data?.let(onSuccess)
        msg?.let(onError)
    }.join()
}


//可以通用的网络请求
suspend fun httpUrlBodySecond(wrapper: NetWrapper<Any>, style: JsonStyle ) {
    var responseBody: List<Any>? = null;
    var errMsg: String? = null
    try {
        val r = HTTP.execute(
            wrapper.method,
            wrapper.url,
            wrapper.body!!
        );
        if (r.isSuccessful) {
            val json =
                r.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status.equals(style.tokenLoseStatusValue)) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status.equals(style.successStatusValue)) {
                val dataString = json.getString(style.dataName).trim();
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            // For example, "[]" becomes an empty list, which is non-null and still
                            // reaches onSuccess.
                            responseBody =JSON.parseArray(dataString, Any::class.java)
                        } else {
                            responseBody = null
                        }
            } else {
                // When tokenLoseStatusValue is null, any non-success status reaches this branch
                // and reads the message field.
                if (!status.equals(style.tokenLoseStatusValue)) {
                    Log.d("httpBaseList","7")
                    errMsg =json.getString(style.messageName)
                }
            }

        } else {
            errMsg = ExceptionHandle.handleException(HttpException(r)).msg
        }
    } catch (e: Exception) {
        errMsg = ExceptionHandle.handleException(e).msg
    }
    // join makes the caller resume only after the callbacks have run on the UI thread.
    launchUI {
        responseBody?.run { wrapper.onSuccess(this) }
        errMsg?.run { wrapper.onError(this) }
    }.join()
}
