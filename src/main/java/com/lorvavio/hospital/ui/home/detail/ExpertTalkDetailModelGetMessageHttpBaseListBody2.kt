/*
 * Sends the wrapper's request through HTTP.execute and reads the reply as a JSON object, using the
 * status, data and message field names from the JsonStyle. A success status with a non-empty data
 * string is parsed into a DetailReplayEntity list; any other outcome leaves data null. Results
 * reach the wrapper's callbacks inside launchUI, and join makes this function return only after
 * they have run.
 */
package com.lorvavio.hospital.ui.home.detail

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.DetailReplayEntity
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

suspend fun CoroutineScope.getMessageHttpBaseListBody2(wrapper: NetWrapper<List<DetailReplayEntity>>, style: JsonStyle) {
    val data: List<DetailReplayEntity>?
    var errMsg: String? = null
    data = try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val responseBody = response.body()!!.string()
            val jsonObj = responseBody.trim().toJsonObject()
            val status = jsonObj.getString(style.statusName)
            // When a token-lose value is set and matches the status, a TokenLose event is posted
            // on the bus. That status then yields neither data nor an error message, so no
            // callback runs.
            style.tokenLoseStatusValue?.also {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == it) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = jsonObj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, DetailReplayEntity::class.java)
                } else {
                    null
                }
            } else {
                // A lost token is reported on the bus only, not as an error message
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    errMsg = jsonObj.getString(style.messageName)
                }
                null
            }
        } else {
            // A reply outside the 2xx range is wrapped in HttpException, so ExceptionHandle
            // produces the same kind of message as it does for a thrown error.
            errMsg = ExceptionHandle.handleException(HttpException(response)).msg
            null
        }
    } catch (e: Exception) {
        errMsg = ExceptionHandle.handleException(e).msg
        null
    }
    launchUI {
        data?.also { wrapper.onSuccess(it) }
        errMsg?.also { wrapper.onError(it) }
    }.join()
}
