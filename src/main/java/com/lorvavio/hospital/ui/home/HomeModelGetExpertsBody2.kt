/*
 * Performs the same request and parsing as getExpertsBody1, building a HomeExpertEntity list from
 * the data field on a success status or an error message otherwise. A token-lose status posts
 * TokenLose and reports nothing. Parsing runs in a try block that turns any exception into a
 * message, and delivery waits on the launchUI job.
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

suspend fun NetWrapper<List<HomeExpertEntity>>.getExpertsBody2(style: JsonStyle) {
    var data: List<HomeExpertEntity>? = null
    var error: String? = null

    try {
        // The body!! assertion throws on a null body, which the catch below converts into the
        // error message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val httpBase = response.body()!!.string().trim().toJsonObject()
            val status = httpBase.getString(style.statusName)

            // A status equal to the token-lose value triggers the event and also fails both
            // branches below, leaving no result.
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

    // A parseArray failure lands in the catch with data still null, so only onError runs.
    launchUI {
        data?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}
