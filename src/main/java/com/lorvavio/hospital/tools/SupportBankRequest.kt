/*
 * Makes the same call-and-report round trip as the bank card request. It executes the wrapper's
 * method, url and body, then parses the text as a NetResponse. It may post TokenLose when errcode
 * equals the style's token-loss value. The caller hears back only through the wrapper's callbacks,
 * and only after they have finished.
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

class SupportBankRequest(
    private val wrapper: NetWrapper<Any>,
    private val style: JsonStyle
){
    suspend operator fun invoke(){
        var result: NetResponse<*>? = null
        var error: String? = null
        try {
            // wrapper.body must be non-null. If it is null, the NullPointerException is caught and
            // passed through ExceptionHandle like any network failure.
            val response: Response<ResponseBody> = HTTP.execute(
                wrapper.method,
                wrapper.url,
                wrapper.body!!
            )
            if(response.isSuccessful){
                val string = response.body()!!.string()
                val data = JSON.parseObject(string.trim(), NetResponse::class.java)

                val tokenLoseStatusValue = style.tokenLoseStatusValue
                if (tokenLoseStatusValue != null) {
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=$tokenLoseStatusValue    status= ${data.errcode}"
                        +"       5"
                    )
                    if (data.errcode == style.tokenLoseStatusValue) {
                        RxBus.BUS.apply {
                            post(TokenLose())
                        }
                    }

                }

                // The assignment to result is the last step that can run in the try, so result and
                // error are never both set.
                if(data.success)result = data else error = data.msg
            }else{
                // A non-2xx reply gets wrapped as an HttpException so that ExceptionHandle can
                // give it the same message handling as thrown errors.
                val respThrowable = HttpException(response)
                val netException = ExceptionHandle.handleException(respThrowable)
                error = netException.msg
            }
        }catch (e: Exception){
            val netException = ExceptionHandle.handleException(e)
            error = netException.msg
        }
        launchUI{
            result?.let{
                wrapper.onSuccess(it)
            }
            error?.let{
                wrapper.onError(it)
            }
        }.join()
    }
}
