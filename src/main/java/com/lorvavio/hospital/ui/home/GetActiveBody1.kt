/*
 * Fetches a list of HomeActiveEntity over HTTP and passes the outcome to the wrapper's callbacks.
 * The reply is read as JSON whose field names come from the JsonStyle, and either a parsed list or
 * an error message is kept in two locals. Both are delivered inside launchUI, which is joined, so
 * the function returns only after the callbacks have run.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeActiveEntity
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

suspend fun CoroutineScope.getActiveBody1(
        wrapper: NetWrapper<List<HomeActiveEntity>>,
        style: JsonStyle
) {
    var result: List<HomeActiveEntity>? = null
    var error: String? = null
    try {
        // A null body throws here and is caught below, so it surfaces as an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            kotlin.run {
                val string = response.body()!!.string()
                val jsonO = toJsonObject(string.trim())
                val status = jsonO.getString(style.statusName)
                // On a token-lose status, TokenLose is posted and the else branch leaves error
                // null, so no callback fires for that reply.
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue+"    status= "+status+"       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val dataString = jsonO.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    // An empty data field leaves result null, and with error also null neither
                    // callback is called.
                    result = if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList","5")
                        JSON.parseArray(dataString, HomeActiveEntity::class.java)
                    } else {
                        null
                    }
                } else {
                    if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList","7")
                        error = jsonO.getString(style.messageName)
                    }
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any request, JSON or parse failure lands here; result is assigned only after parseArray
        // returns, so at most one of result and error is non-null.
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.run {
            wrapper.onSuccess(this)
        }
        error?.run {
            wrapper.onError(this)
        }
    }.join()
}
