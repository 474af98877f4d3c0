/*
 * Runs the wrapper's request and parses the JSON envelope with the style's configurable field
 * names. A success status yields an untyped list from the data field. A token-lose status posts a
 * bus event. Other statuses and all failures become a message. Results are held in two local
 * variables, so the try block decides the outcome and a single launchUI block delivers it
 * afterwards.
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

public suspend fun httpUrlBody52(n: NetWrapper<Any>, j: JsonStyle) {

    var entity: List<Any>? = null
    var err: String? = null
    try {
        val method1 = n.method
        val url1 = n.url
        val body1 = n.body!!
        val execute = HTTP.execute(method1, url1, body1)
        if (execute.isSuccessful) {
            val response = execute.body()!!
            val dataString1 = response.string()
            val result = toJsonObject(dataString1.trim())
            val status = result.getString(j.statusName)
            if (j.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->", "tokenLoseStatusValue=" + j.tokenLoseStatusValue + "    status= " + status + "       " + "5"
                )
                if (status == j.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == j.successStatusValue) {
                val dataString = result.getString(j.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                entity = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                }
                else
                    null
            } else if (status != j.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                err = result.getString(j.messageName)
            }
        } else {
            // A non-2xx reply is wrapped in HttpException, so it gets the same message mapping as
            // thrown exceptions.
            err = ExceptionHandle.handleException(HttpException(execute)).msg
        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callbacks have run, so this function returns only after
    // delivery.
    launchUI {
        entity?.let { n.onSuccess(it) }
        err?.let { n.onError(it) }
    }.join()

}
