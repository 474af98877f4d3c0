/*
 * Executes the request held by a NetWrapper and maps the JSON reply to a list for onSuccess or a
 * message for onError. The JsonStyle names the status, data and message fields. Outcomes are held
 * in two locals, then handed to the callbacks on the UI coroutine.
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

suspend fun <T : Any> httpUrlBody219(
        wrapper: NetWrapper<List<T>>,
        jsons: JsonStyle?
) {
    var body: List<T>? = null
    var errorMessage: String? = null
    // Native is the fallback style whenever jsons is null.
    var style = JsonStyle.Native
    jsons?.let {
        style = jsons
    }


    try {
        var responseBody = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (responseBody.isSuccessful) {
            var json = toJsonObject(responseBody.body()!!.string().trim())
            var status = json.getString(style.statusName)
            // Only styles with a token-lose value check for it, and a match is posted as TokenLose
            // on the RxBus.
            style.tokenLoseStatusValue?.let {

                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")

                var tm = style.tokenLoseStatusValue as String
                if (status == tm) {
                    RxBus.BUS.post(TokenLose())
                }

            }

            if (status == style.successStatusValue) {
                var data = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",data)
                // For example, a data field of "  " trims to "", so body stays null and neither
                // callback fires.
                if ((data?.length!!) > 0) {
                    Log.d("httpBaseList","5")
                    var maps = JSON.parseArray(data, Any::class.java)
                    body = maps as List<T>?
                }
            } else {

                // a lost token was already announced on the bus, so it yields no error message
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    errorMessage  = json.getString(style.messageName)
                }

            }
        } else {
            // The unsuccessful response is wrapped in HttpException so ExceptionHandle can derive
            // its message.
            errorMessage = ExceptionHandle.handleException(HttpException(responseBody)).msg
        }
    } catch (e: Exception) {
        errorMessage = ExceptionHandle.handleException(e).msg
    }
    // Both callbacks run inside one UI block, and join makes this function return only once that
    // block completes.
    launchUI {

        body?.let { wrapper.onSuccess.invoke(it) }
        errorMessage?.let {
            wrapper.onError.invoke(it)

        }

    }.join()


}
