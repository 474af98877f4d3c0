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
 * Must stay inline with reified T so that T::class.java reaches the parser. At most one of
 * onSuccess or onError runs, because result is set only under the success status. Any exception,
 * including a null request or response body, becomes the error.
 */
suspend inline fun <reified T> CoroutineScope.httpUrlBodyObject(wrapper: NetWrapper<Any>,style : JsonStyle){
    var result: T? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val data = response.body()!!.string()

            val httpDto = toJsonObject(data.trim())
            val httpStatus = httpDto.getString(style.statusName)


            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+httpStatus+"       4")
                if (httpStatus == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (httpStatus == style.successStatusValue) {
                val httpBasedataString=httpDto.getString(style.dataName)
                val dataString = httpBasedataString.trim()
                Log.d("httpBasedataString",dataString)
                // Whitespace-only data under the success status leaves both result and error null,
                // so no callback fires.
                if (dataString.isEmpty()){
                    result =null
                }else{
                    result = JSON.parseObject(dataString,T::class.java)
                }
            } else {
                if (httpStatus == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = httpDto.getString(style.messageName)
                }

            }
        } else { // 不是2开头
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join keeps this function from returning until the callbacks have run.
    launchUI { result?.let { wrapper.onSuccess(it) }; error?.let { wrapper.onError(it) } }.join()
}
