/*
 * Performs one HTTP call with the wrapper's method, URL and body, then turns the JSON reply into
 * either a list of CommonProblemEntity or an error message. The JsonStyle supplies the field names
 * and status values used to read the reply. Results go into two locals first and reach the
 * wrapper's onSuccess or onError only afterwards, on the UI thread.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

internal suspend fun getSettingHttpBaseListBody1(wrapper: NetWrapper<List<CommonProblemEntity>>, style: JsonStyle) {
    var l_data: List<CommonProblemEntity>? = null
    var l_message: String? = null
    val method = wrapper.method
    val url = wrapper.url
    try {
        // The !! throws when no body is set, and the catch below turns that into an error message,
        // so no request is sent.
        val body = wrapper.body!!
        val response = HTTP.execute(method, url, body)
        if (response.isSuccessful) {
            val jsonSrc = response.body()!!.string().trim()
            val job = jsonSrc.toJsonObject()
            val status = job.getString(style.statusName)
            // A token-lose status is broadcast on RxBus but sets neither data nor message, so no
            // callback runs for it.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= $status" + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = job.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field leaves l_data null, so a successful reply with empty data
                // calls neither callback.
                l_data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, CommonProblemEntity::class.java)
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                l_message = job.getString(style.messageName)
            }
        } else {
            l_message = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (ex: Exception) {
        // Any exception thrown in the try ends up here as a message from ExceptionHandle.
        l_message = ExceptionHandle.handleException(ex).msg
    }
    // Deliver the result on the UI thread and wait for it
    launchUI {
        l_data?.let { wrapper.onSuccess(it) }
        l_message?.let { wrapper.onError(it) }
    }.join()
}
