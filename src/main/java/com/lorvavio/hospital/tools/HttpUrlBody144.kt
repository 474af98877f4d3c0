/*
 * Sends the request described by the wrapper through HTTP.execute and turns the JSON reply into
 * either a parsed list or an error message. The style gives the names of the status, data and
 * message fields, and the status values that mean success or a lost token. The outcome is held in
 * two local variables while the request runs. It is handed to onSuccess or onError only
 * afterwards, inside launchUI, and join keeps this function suspended until those callbacks have
 * run.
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

@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
suspend fun httpUrlBody144(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<out Any?>? = null
    var error: String? = null
    try {
        // If wrapper.body is null, the !! throws. The catch below turns that into an error message
        // like any other failure.
        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!).let {
            if (it.isSuccessful) {
                it.body()!!.string().trim().toJsonObject().let { json ->
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue="+style.tokenLoseStatusValue+ "    status= "+status + "       ${5}"
                        )  //判断token是否丢失
                        // A lost-token status posts TokenLose on RxBus. The else-if below then
                        // sets no error, so neither callback runs for it.
                        if (status == style.tokenLoseStatusValue) {                                           RxBus.BUS.post(TokenLose())
                        }
                    }

                    if (status == style.successStatusValue) {
                        json.getString(style.dataName).trim().let { dataString ->
                            Log.d("httpBaseList", "4")
                            Log.d("httpBasedataString", dataString)
                            // An empty data field leaves data null, so this success reaches no
                            // callback.
                            data = if (dataString.isNotEmpty()) {
                                Log.d("httpBaseList", "5")
                                JSON.parseArray(dataString, Any::class.java)
                            } else
                                null
                        }
                    } else if (status != style.tokenLoseStatusValue) { //token丢失不再提示
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                }
            } else {
                // A non-successful response is wrapped in HttpException so it goes through the
                // same message mapping as thrown exceptions.
                error = ExceptionHandle.handleException(HttpException(it)).msg
            }
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        // Data is assigned only on the success status and error only on other paths, so at most
        // one of these runs.
        data?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
