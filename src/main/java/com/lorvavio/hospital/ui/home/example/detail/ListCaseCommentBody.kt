/*
 * Runs the HTTP request held by this NetWrapper and reads a JSON envelope whose field names come
 * from the JsonStyle. A success status turns the data field into a list of comment entities, and
 * any other status except token loss yields the message field as an error. A token-loss status
 * also posts a TokenLose event on RxBus. Then whichever result was set is passed to onSuccess or
 * onError on the UI thread, and the call waits until that callback finishes.
 */
package com.lorvavio.hospital.ui.home.example.detail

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

suspend fun NetWrapper<List<ExampleCommentEntity>>.listCaseCommentBody(style: JsonStyle) {
    var data: List<ExampleCommentEntity>? = null
    var message: String? = null

    try {
        // If the wrapper has no body, body!! throws, and the catch below turns that into an error
        // message like any other exception.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val jsonString = response.body()!!.string()
            val json = jsonString.trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
            Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")

                // A token-loss status posts the event but sets neither data nor message, so no
                // callback runs for it.
                if (status == style.tokenLoseStatusValue) // token失效
                    RxBus.BUS.post(TokenLose())
            }

            if (status == style.successStatusValue){
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field leaves data null, so a success reply without data triggers
                // no callback either.
                data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray(dataString, ExampleCommentEntity::class.java)
                } else{ null}
            }
            else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")

                message = json.getString(style.messageName)}
        } else message = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) {
        message = ExceptionHandle.handleException(e).msg
    }

    // Callbacks are delivered on the UI thread
    launchUI {
        data?.let { onSuccess(it) }
        message?.let { onError(it) }
    }.join()
}
