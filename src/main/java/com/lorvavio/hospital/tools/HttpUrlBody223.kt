/*
 * Sends the wrapper's request and routes the JSON reply to the wrapper's callbacks. A status field
 * named by jsonStyle decides the path. The success value turns the data field into a list, a
 * token-lose value posts TokenLose on RxBus, and any other status takes the message field.
 * Network, HTTP and parsing failures all become a message through ExceptionHandle. Results wait in
 * two locals and reach the callbacks only after the request has ended.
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

suspend fun CoroutineScope.httpUrlBody223(wrapper: NetWrapper<List<Any>>, jsonStyle: JsonStyle){
    var dataValue: List<Any>? = null
    var messageValue: String? = null
    try {
        //执行网络请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful()) {
            val resultString = response.body()!!.string()
            val retMsgObject = resultString.trim().toJsonObject()
            val status = retMsgObject.getString(jsonStyle.statusName)
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + jsonStyle.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == jsonStyle.tokenLoseStatusValue) {
                    //Token失效，重新登陆
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyle.successStatusValue) {
                val string = retMsgObject.getString(jsonStyle.dataName)
                val dataString = string.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)

                // An empty data field, such as "  " trimming to "", leaves both results null, so
                // neither callback runs.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    dataValue = JSON.parseArray(dataString, Any::class.java)
                }
            } else {
                // A token-lose status gets no message, so onError is skipped once TokenLose has
                // been posted.
                if (status != jsonStyle.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7"   )
                    messageValue = retMsgObject.getString(jsonStyle.messageName)
                }
            }
        } else {
            messageValue = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Anything thrown above, including a failed parse, ends here. A failed parse leaves
        // dataValue unset, so only onError can fire.
        messageValue = ExceptionHandle.handleException(e).msg
    }

    val job = launchUI {
        if (dataValue != null) wrapper.onSuccess.invoke(dataValue)
        if (messageValue != null) wrapper.onError.invoke(messageValue)
    }
    job.join()
}
