/*
 * Runs the HTTP call described by a NetWrapper, reads the reply as a JSON object and dispatches
 * the result on the UI side. The status field named by the JsonStyle chooses the path. The success
 * value turns the data field into a list. Any other value except the token-lose one becomes an
 * error taken from the message field.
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

suspend fun httpUrlBody63(netWrapper: NetWrapper<Any>, style: JsonStyle) {
    var httpBaseList: List<Any>? = null
    var errorMsg: String? = null
    try {
        val response = with(netWrapper) {
            HTTP.execute(method, url, body!!)
        }
        if (response.isSuccessful) {
            val json =
                response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            // Token loss is posted before the when, so its branch can stay empty. If the success
            // and token-lose values are equal, the post still happens but the success branch wins.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }


            when (status) {
                style.successStatusValue ->
                {
                    val dataString = json.getString(style.dataName).trim()

                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)

                    // Data "[1,2]" parses to a two-element list. A blank field leaves null, so no
                    // callback runs.
                    httpBaseList = if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(dataString,Any::class.java)
                    } else {
                        null
                    }

                }
                style.tokenLoseStatusValue -> {
                    // token loss was already posted above
                }
                else -> {
                    Log.d("httpBaseList", "7")

                    errorMsg = json.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx reply is wrapped in HttpException so that ExceptionHandle formats it the
            // same way as the exceptions caught below.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    val job = launchUI {
        httpBaseList?.let {
            netWrapper.onSuccess(it)
        }
        errorMsg?.let {
            netWrapper.onError(it)
        }
    }
    // Waiting on the job means the caller resumes only after onSuccess or onError has returned.
    job.join()
}
