/*
 * Sends the wrapper's method, URL and body, then reads the JSON reply using the field names that
 * the style supplies. A success status turns the data field into a list. A token-lose status posts
 * a bus event. Any other status, a non-2xx reply or a thrown exception becomes an error message.
 * The outcome goes into entity or err first, and the matching wrapper callback is invoked only
 * after the try block ends.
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

public suspend fun httpUrlBody51(n: NetWrapper<Any>, j: JsonStyle) {
    var entity: List<Any>? = null
    var err: String? = null
    try {
        val method1 = n.method
        val url1 = n.url
        // A null body throws here, and the catch below turns that into an error message instead of
        // letting it escape.
        val body1 = n.body!!
        val execute = HTTP.execute(method1, url1, body1)
        if (execute.isSuccessful) {
            val body = execute.body()!!
            val dataString1 = body.string()
            val result = toJsonObject(dataString1.trim())
            val status = result.getString(j.statusName)
            if (j.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->", "tokenLoseStatusValue=" + j.tokenLoseStatusValue + "    status= " + status + "       " + "5"
                )
                // Posting TokenLose does not stop processing, and the status is still compared
                // with the success value below.
                if (status == j.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == j.successStatusValue) {
                val dataString = result.getString(j.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data field leaves entity null while err also stays null, so neither
                // callback runs.
                entity = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else
                    null
            } else if (status != j.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                err = result.getString(j.messageName)
            }
        } else {
            err = ExceptionHandle.handleException(HttpException(execute)).msg
        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        entity?.let { n.onSuccess(it) }
        err?.let { n.onError(it) }
    }.join()
}
