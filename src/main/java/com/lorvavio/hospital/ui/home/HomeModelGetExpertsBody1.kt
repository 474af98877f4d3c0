/*
 * Executes the wrapper's request, parses the body as a JSON object and reads its status field to
 * record either a HomeExpertEntity list or an error message. When the status matches the style's
 * token-lose value, it posts TokenLose on the bus instead. The recorded result is delivered
 * afterwards inside launchUI, and the function suspends until that block finishes.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

suspend fun NetWrapper<List<HomeExpertEntity>>.getExpertsBody1(style: JsonStyle) {
    var data: List<HomeExpertEntity>? = null
    var error: String? = null

    try {
        // A null body throws here and, like any exception in the block, becomes an error message
        // through ExceptionHandle.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val httpBase = response.body()!!.string().trim().toJsonObject()
            val status = httpBase.getString(style.statusName)

            // Skipped when the style defines no token-lose value; on a match neither data nor
            // error is set, so no callback fires.
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val httpBaseList = httpBase.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", httpBaseList)
                // An empty data string leaves both data and error null, so neither callback runs.
                if (httpBaseList.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    data = JSON.parseArray(
                            httpBaseList, HomeExpertEntity::class.java)
                } else {
                    data = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = httpBase.getString(style.messageName)
            }

        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // At most one of data and error is non-null, so at most one callback fires.
    launchUI {
        data?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
