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
 * Runs the request, then reports through onSuccess or onError on the UI thread; the caller resumes
 * only after that callback has run.
 */
suspend fun NetWrapper<Any>.fetchObjectBody(style: JsonStyle) {
    var result: Any? = null
    var error: String? = null
    try {
        val response = HTTP.execute(this.method, this.url, this.body!!)
        if (response.isSuccessful) {
            val responseStr = response.body()!!.string().trim()
            val json = responseStr.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
                if (status== style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataStr = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", "" + dataStr)
                // An empty data string leaves result null, and with no error set neither callback
                // runs.
                val data = if (dataStr.isNotEmpty()) JSON.parseObject(dataStr, Any::class.java) else null
                result = data
            } else {
                // A token-lose status sets no error, so no callback runs for it; the posted
                // TokenLose event is the only signal.
                if (status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }else{
                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any thrown failure, such as a null body or unparsable JSON, is turned into a message for
        // onError.
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver the outcome on the UI thread and wait for it
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
