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
 * Same flow as fetchObjectBody, but data is parsed as a JSON array and handed to onSuccess as a
 * list.
 */
suspend fun NetWrapper<Any>.fetchListBody(style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(this.method, this.url, this.body!!)
        if (response.isSuccessful) {
            val responseStr = response.body()!!.string().trim()
            val json = responseStr.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status== style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataStr = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", "" + dataStr)
                // An empty data string gives a null result, so onSuccess is skipped and, with no
                // error, no callback runs.
                val data = if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataStr, Any::class.java)
                } else {
                    null
                }
                result = data
            } else {
                // A status equal to the token-lose value sets no error, so no callback runs for
                // it.
                if (status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any thrown failure, such as a null body or malformed JSON, is reported through onError
        // as a message.
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver the outcome on the UI thread and wait for it
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
