/*
 * Sends the request described by a NetWrapper, reads the status field of the JSON reply under the
 * names set by the JsonStyle, and turns the data field into a List<T> on success or a message on
 * failure. Every outcome ends up in the local result or error, which are passed to the wrapper's
 * callbacks in a launchUI block that is joined before returning.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

/**
 * T is reified so that T::class.java can be handed to JSON.parseArray.
 */
suspend inline fun <reified T> CoroutineScope.httpUrlBodyList(wrapper: NetWrapper,style : JsonStyle){
    var result: List<T>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val data = response.body()!!.string()
            val httpDto = toJsonObject(data.trim())
            val httpStatus = httpDto.getString(style.statusName)
            // A TokenLose event goes out only when the style sets a token-loss status, and it
            // comes on top of the handling below.
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+httpStatus+"       5")
                if (httpStatus == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (httpStatus == style.successStatusValue) {

                val httpBasedataString=httpDto.getString(style.dataName)
                val dataString = httpBasedataString.trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // A blank data field leaves result null, so neither callback fires.
                if (dataString.isEmpty()){
                    result =null
                }else{
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString,T::class.java)
                }
            } else {
                // A token-loss status sets no error, so the RxBus event is the only signal the
                // caller gets.
                if (httpStatus == style.tokenLoseStatusValue) {
                    // token loss was already posted above
                } else {
                    Log.d("httpBaseList","7")
                    error = httpDto.getString(style.messageName)
                }

            }
        } else { // 不是2开头
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception, including the NullPointerException from a null body, becomes the error
        // message.
        error = ExceptionHandle.handleException(e).msg
    }
    // join makes the caller wait until the callbacks have run.
    launchUI { result?.let { wrapper.onSuccess(it) }; error?.let { wrapper.onError(it) } }.join()
}
