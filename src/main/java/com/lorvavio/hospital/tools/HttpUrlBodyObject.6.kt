/*
 * Sends the wrapper's request with HTTP.execute, reads the reply as a JSON object, and parses the
 * field named by style.dataName into a single T with fastjson. The status field decides the
 * outcome: success fills obj, token loss is only broadcast, and any other status yields the
 * message field as the error.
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
 * 数据对象是 Object,JavaBean
 */
internal suspend inline fun <reified T> CoroutineScope.httpUrlBodyObject(wrapper: NetWrapper<T>, style: JsonStyle) {
    var obj: T? = null
    var error: String? = null
    try {
        // Any exception here, including a null body, becomes an error message in the catch below.
        val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (call.isSuccessful) {
            val dataString = call.body()!!.string().trim()
            val json = dataString.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
                if (status == style.tokenLoseStatusValue) {
                    //通知 TOKEN 失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val data = json.getString(style.dataName)
                val  dataString= data.trim()
                Log.d("httpBasedataString",dataString)
                // Blank data leaves obj null with no error, so neither callback fires.
                obj = if (dataString.isNotEmpty()) JSON.parseObject(dataString, T::class.java) else null
            } else if (status != style.tokenLoseStatusValue) {
                error = json.getString(style.messageName)
            }
        } else {
            // Non-2xx replies are wrapped in HttpException for ExceptionHandle.
            error = ExceptionHandle.handleException(HttpException(call)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run inside launchUI; join returns only after they finish.
    launchUI {
        if (obj != null) wrapper.onSuccess(obj!!)
        if (error != null) wrapper.onError(error!!)
    }.join()
}
