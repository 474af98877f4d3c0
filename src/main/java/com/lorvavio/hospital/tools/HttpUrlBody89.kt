/*
 * Executes the wrapper's request and converts a JSON reply carrying a status field into a list or
 * an error message, using field names and status values from the JsonStyle. All parsing finishes
 * on the calling coroutine before launchUI runs the matching callback. Joining that job means the
 * function returns only after onSuccess or onError completes.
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
 *   data类型为一个list
 */
suspend fun NetWrapper<Any>.httpUrlBody89(style: JsonStyle) {
    var t: MutableList<*>? = null;
    var error: String? = null;
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val string = response.body()!!.string();
            val jsonObject = string.trim().toJsonObject()
            val status = jsonObject.getString(style.statusName)
            // Token丢失 特殊处理
            // TODO: 如果不为空则代表使用Token
            if(style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // A token-lose status posts TokenLose on RxBus but assigns neither t nor error;
                // the else-if below also suppresses the message, so no callback follows.
                if(status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {//如果返回码为成功状态,返回数据

                val dataValue = jsonObject.getString(style.dataName)
                val dataString = dataValue.trim()

                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)

                // Data that trims to an empty string leaves t null, so a successful reply without
                // data triggers no callback.
                if (dataString!!.length > 0) {
                    Log.d("httpBaseList","5")
                    t =  JSON.parseArray(dataString, Any::class.java)
                }
            } else if(status != style.tokenLoseStatusValue ){ //token丢失的情况下，就不提示消息
                Log.d("httpBaseList","7")
                error = jsonObject.getString(style.messageName)
            }

        } else {
            // For non-2xx responses, an HttpException lets ExceptionHandle produce the message.
            val ex = ExceptionHandle.handleException(HttpException(response))
            error = ex.msg
        }
    } catch (e: Exception) {
        // A null body, a failed request or bad JSON ends here before t is assigned, so only
        // onError fires.
        val ex = ExceptionHandle.handleException(e)
        error = ex.msg
    }
    // No path sets both t and error, so at most one callback runs.
    launchUI {
        t?.let { onSuccess(t!!) }
        error?.let { onError(error!!) }
    }.join()
}
