/*
 * Follows the same request and callback flow as fetchList, but parses the data string as a single
 * object. TokenLose is posted only when the status misses the success value and equals the
 * token-lose value, and then no error is reported.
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

suspend fun fetchObject(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    // Stays null for an empty data string, and then neither callback runs.
    var result: Any? = null
    var error: String? = null

    try {
        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!).also { response ->
            if (response.isSuccessful) {
                // successful http status
                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       "+"4")
                }
                if (status == style.successStatusValue) {
                    // success
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBasedataString",dataString)
                    if (dataString.isNotEmpty()) {
                        result = JSON.parseObject(dataString,Any::class.java)
                    }

                } else if (status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }else {
                    error = json.getString(style.messageName)
                }
            } else {
                // HTTP error statuses are wrapped in HttpException so ExceptionHandle maps them
                // like thrown exceptions.
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        }
    } catch (e: Exception) {
        // Covers network errors, fastjson parse failures and a null request or response body.
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.also(wrapper.onSuccess)
        error?.also(wrapper.onError)
    }.join()
}
