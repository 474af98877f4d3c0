/*
 * Sends the wrapper's request with HTTP.execute, reads the reply as a JSON object and parses the
 * field named by style.dataName into a list of T with fastjson; the list or an error message is
 * then passed to the wrapper's callbacks.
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
 * JsonArray 格式数据
 */
internal suspend inline fun <reified T> CoroutineScope.httpUrlBodyList(wrapper: NetWrapper, style: JsonStyle) {
    var list: List<T>? = null
    var error: String? = null
    try {
        // A null body makes !! throw; the catch turns that into an error message.
        val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (call.isSuccessful) {
            val dataString = call.body()!!.string().trim()
            val json = dataString.toJsonObject()
            val status = json.getString(style.statusName)
            // Token loss is posted on RxBus, and for that status neither callback runs.
            if (style.tokenLoseStatusValue != null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    //通知 TOKEN 失效
                 RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val data = json.getString(style.dataName)
                val  dataString= data.trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field leaves both list and error null, so no callback runs.
                list = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, T::class.java)
                } else null
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
            }
        } else {
            // Non-2xx replies go through ExceptionHandle like thrown exceptions.
            error = ExceptionHandle.handleException(HttpException(call)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join makes the caller wait until the callbacks have run.
    launchUI {
        if (list != null) wrapper.onSuccess(list!!)
        if (error != null) wrapper.onError(error!!)
    }.join()
}
