/*
 * Sends the request held by a NetWrapper and delivers the parsed result to its callbacks. The
 * status field named by the JsonStyle picks the path: the success value parses the data field as a
 * list, the token-lose value posts TokenLose, and any other value reports the message field. HTTP
 * failures and thrown exceptions become messages via ExceptionHandle; the callbacks then run
 * inside launchUI, and this function suspends until they finish.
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

suspend fun httpUrlBody194(netWrapper: NetWrapper<Any>, jsonStyle: JsonStyle) {
    var res: List<Any>? = null
    var error: String? = null
    try {
        // If the body is null, this throws, and the catch below turns it into an onError message.
        val body = netWrapper.body!!
        val response = HTTP.execute(netWrapper.method, netWrapper.url, body)
        if (response.isSuccessful) {
            val resp: String = response.body()!!.string().trim()
            val json = resp.toJsonObject()
            val stats = json.getString(jsonStyle.statusName)
            //判断是否登录失效
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+stats+"       5")

                if (stats == jsonStyle.tokenLoseStatusValue) {
                    //登录失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            // A token-lose status skips both branches, so neither callback fires for it.
            if ((stats == jsonStyle.successStatusValue)) {
                val dataString = json.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // Whitespace-only data trims to empty here, which leaves res null and skips
                // onSuccess.
                res = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, Any::class.java)
                } else null
            } else if (stats != jsonStyle.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                error = json.getString(jsonStyle.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    val job = launchUI {
        //实现在UI线程运行
        res?.let { netWrapper.onSuccess(it) }
        error?.let { netWrapper.onError(it) }
    }
    job.join()
}
