/*
 * Sends the request held in a NetWrapper and reads the reply as a JSON object, using the JsonStyle
 * field names and status values. A success status yields the parsed data field. A token-lose
 * status posts TokenLose on RxBus. Any other status, an HTTP failure or an exception yields a
 * message, either from ExceptionHandle or from the reply. The result then goes to the wrapper's
 * callbacks on the UI thread, and the function suspends until they finish.
 */
package com.lorvavio.hospital.tools

import android.util.Log
import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

suspend fun httpUrlBodyKt117(wrapper: NetWrapper<Any>, style: JsonStyle): Unit {
    var response: Response<ResponseBody>? = null
    var body: ResponseBody? = null
    var msg: String? = null
    var data: Any? = null

    try {

        // A null wrapper body throws here and is caught below, so it reaches onError as a message.
        response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            body = response.body()
            val jsonStr = body!!.string().trim()
            val json = jsonStr.toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {

                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue} " +
                        "   status= ${status}       4")

                // TokenLose is posted here only when the token-lose value equals the success
                // value, and the success branch still runs afterwards.
                if(status == style.tokenLoseStatusValue && status == style.successStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val d = json.getString(style.dataName)?.trim() ?: ""
                Log.d("httpBasedataString", d)
                // An absent or empty data field leaves data null, so a reply whose data is ""
                // calls neither callback.
                data = if (d.isNotEmpty()) JSON.parseObject(d, Any::class.java) else null
            } else {
                if(status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
                else
                    msg = json.getString(style.messageName)
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    };

    // Deliver the result on the UI thread and wait for it
    launchUI {

        // Data is assigned only as the last step in the try block, so at most one of these
        // callbacks runs.
        data?.let { wrapper.onSuccess(it) }
        msg?.let { wrapper.onError(it) }
    }.join()
}
