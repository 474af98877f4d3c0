/*
 * Sends the HTTP call held by a NetWrapper and parses the JSON reply into an ExampleDetailEntity
 * or an error message, using the JsonStyle for field names. A status equal to the token-lose value
 * posts TokenLose on RxBus before the reply is classified. The parsed entity and the message are
 * stored locally and passed to the wrapper after parsing.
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

// Runs the request, then hands the parsed result or the error message to the wrapper on the UI thread.
class FindCaseByIdRequest(private val wrapper: NetWrapper<ExampleDetailEntity>,
                                   private val style: JsonStyle) {

    /**
     * Both locals start null; a success reply with an empty data field leaves them both null, and
     * then no callback fires.
     */
    suspend fun fetch() {
        var result: ExampleDetailEntity? = null
        var errorMsg: String? = null

        try {
            // If wrapper.body is null this throws, and the catch below reports it as an error
            // message.
            val request = HTTP.execute(wrapper.method,
                    wrapper.url, wrapper.body!!)
            when {
                request.isSuccessful -> {
                    val data = request.body()!!.string().trim().toJsonObject()
                    val status = data.getString(style.statusName)

                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->",
                                "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }

                    when {
                        // Success is checked first, so a status matching both configured values is
                        // treated as success.
                        status == style.successStatusValue -> {
                            val dataString = data.getString(style.dataName).trim()
                            Log.d("httpBasedataString", dataString)
                            // JSON.parseObject runs only when the trimmed data is non-empty, and a
                            // parse failure falls through to the catch.
                            val mResult = dataString.takeIf { dataString.length > 0 }?.let { JSON.parseObject(it, ExampleDetailEntity::class.java) }
                            result = mResult
                        }
                        status == style.tokenLoseStatusValue -> Unit // TokenLose is posted above
                        else -> errorMsg = data.getString(style.messageName)
                    }
                }
                else -> errorMsg = ExceptionHandle.handleException(HttpException(request)).msg
            }
        } catch (error: Exception) {
            // Any exception from the call, the body or the parse becomes the message produced by
            // ExceptionHandle.
            errorMsg = ExceptionHandle.handleException(error).msg
        }

        // Waiting on join means fetch returns only after onSuccess or onError has finished.
        launchUI {
            result?.let {
                wrapper.onSuccess(it)
            }
            errorMsg?.let {
                wrapper.onError(it)
            }
        }.join()
    }
}
