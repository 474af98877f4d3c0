/*
 * Sends the request the wrapper describes, parses the reply body into a NetResponse and hands the
 * outcome back to the wrapper through onSuccess or onError. If the style sets a token-loss value,
 * a matching errcode posts a TokenLose event on RxBus, whether or not the reply counts as a
 * success.
 */
package com.lorvavio.hospital.tools

import android.util.Log

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.Response

class AddBankCardRequest(
    private val wrapper: NetWrapper<Any>,
    private val style: JsonStyle
) {
    suspend operator fun invoke() {
        // At most one of these is set. A success stores result, and any other path stores error,
        // so only one callback fires. If msg is null, neither callback fires.
        var result: NetResponse<*>? = null
        var error: String? = null
        try {
            // A null body, a null response body or a parse failure throws inside the try. These
            // land in the catch below and become an error message.
            val response: Response<ResponseBody> = HTTP.execute(
                wrapper.method,
                wrapper.url,
                wrapper.body!!
            )
            if (response.isSuccessful) {
                val string = response.body()!!.string()
                val data = JSON.parseObject(string.trim(), NetResponse::class.java)

                val tokenLoseStatusValue = style.tokenLoseStatusValue
                if (tokenLoseStatusValue != null) {
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=$tokenLoseStatusValue    status= ${data.errcode}"
                                + "       5"
                    )
                    // This check only posts the event. The outcome is still chosen by
                    // data.success.
                    if (data.errcode == style.tokenLoseStatusValue) {
                        RxBus.BUS.apply {
                            post(TokenLose())
                        }
                    }

                }

                if (data.success)
                    result = data
                else
                    error = data.msg
            } else {
                val respThrowable = HttpException(response)
                val netException = ExceptionHandle.handleException(respThrowable)
                error = netException.msg
            }
        } catch (e: Exception) {
            val netException = ExceptionHandle.handleException(e)
            error = netException.msg
        }
        // join makes invoke suspend until the callbacks inside launchUI have run.
        launchUI {
            result?.let {
                wrapper.onSuccess(it)
            }
            error?.let {
                wrapper.onError(it)
            }
        }.join()
    }
}
