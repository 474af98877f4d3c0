/*
 * Runs one HTTP call described by a NetWrapper and reports the outcome through the wrapper's
 * onSuccess or onError callback on the UI. The response body is read as a JSON object whose field
 * names come from the JsonStyle. A success status yields the data field parsed as a JSONArray. A
 * token-loss status posts a TokenLose event on RxBus instead. Any other status, a non-successful
 * HTTP response or any thrown exception becomes an error message. Callbacks run in a launchUI job
 * that is joined, so the function returns only after they finish.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

private suspend fun HTTP.httpBaseBody( wrapper: NetWrapper<JSONArray>, jsonStyle: JsonStyle ) {
    var jsonStr: JSONArray? = null
    var errorStr: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            // 取得原始json字符串并去掉空格和换行符
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(jsonStyle.statusName)
            jsonStyle.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= $status       4")
            }
            // 获取json字符串中的各个字段
            if (status == jsonStyle.successStatusValue) {
                // When the status is success but the data field is empty, jsonStr stays null, so
                // neither callback runs.
                val dataString = json.getString(jsonStyle.dataName).trim().toString()
                Log.d("httpBasedataString", dataString)
                if (dataString.isNotEmpty()) {
                    jsonStr = JSON.parseObject(dataString, JSONArray::class.java)
                }
            } else {
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    errorStr = json.getString(jsonStyle.messageName)
                }
            }
        } else {
            // Wrapping the failed response in HttpException lets ExceptionHandle produce its
            // message the same way as for thrown exceptions.
            errorStr = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorStr = ExceptionHandle.handleException(e).msg
    }
    val mjob = launchUI {
        // jsonStr is set only after a successful parse and errorStr only on the other paths, so at
        // most one of these callbacks fires.
        jsonStr?.let {
            wrapper.onSuccess.invoke(jsonStr!!)
        }
        errorStr?.let {
            wrapper.onError.invoke(errorStr!!)
        }
    }
    mjob.join()
}
