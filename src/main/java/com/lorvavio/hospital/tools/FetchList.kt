/*
 * Runs one HTTP request described by a NetWrapper and reads a JSON envelope whose status, data and
 * message keys are named by the JsonStyle. A list result or an error string is gathered first,
 * then handed to the wrapper's callbacks inside launchUI, and the join makes fetchList return only
 * after those callbacks have run.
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

suspend fun fetchList(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    // At most one of these is set; if both stay null, for example on success with an empty data
    // string, neither callback runs.
    var result: List<Any>? = null
    var error: String? = null

    try {
        // A null request body or response body throws here and, like any failure in this block,
        // becomes an error message in the catch below.
        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!).also { response ->
            if (response.isSuccessful) {
                // successful http status
                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)
                // TokenLose is posted whenever the status equals the configured value, before and
                // apart from the branches below, which for that status only skip setting an error.
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       "+"5")
                    if(status==style.tokenLoseStatusValue){
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    // success
                    val dataString = json.getString(style.dataName).trim()

                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        result = JSON.parseArray(dataString,Any::class.java)
                    }

                } else if(style.tokenLoseStatusValue != null && status==style.tokenLoseStatusValue){
                    // token loss has already been posted above
                }else{
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            } else {
                // Non-2xx responses are wrapped in Retrofit's HttpException so ExceptionHandle
                // maps them the same way as thrown exceptions.
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.also(wrapper.onSuccess)
        error?.also(wrapper.onError)
    }.join()
}
