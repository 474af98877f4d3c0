/*
 * Sends the wrapped request through HTTP.execute, reads the reply body as a JSON object and
 * compares its status field with the values in jsonStyle. A success status with a non-blank data
 * field becomes a parsed list for onSuccess; any other status, failed response or thrown exception
 * becomes a message for onError, while a token-loss status posts TokenLose on RxBus. Callbacks run
 * inside launchUI, and join makes the caller wait until they finish.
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

suspend fun httpUrlBody285(netWrapper: NetWrapper<Any>,jsonStyle: JsonStyle) {
    var success: List<Any>? = null
    var error: String? = null
    try {

        val res = HTTP.execute(
            netWrapper.method,
            netWrapper.url,
            netWrapper.body!!
        )
        // A non-successful response skips parsing and is wrapped in HttpException so that
        // ExceptionHandle supplies the error message.
        if (res.isSuccessful) {
            val dataUser = res.body()!!.string().trim().toJsonObject()
            val status = dataUser.getString(jsonStyle.statusName)
            if (jsonStyle.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+status+"       "+"5")
                if (status==jsonStyle.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyle.successStatusValue) {
                val dataString = dataUser.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // A blank data field leaves success null, so neither callback fires for that
                // reply.
                if (dataString.length>0){
                    Log.d("httpBaseList","5")
                            success  =  JSON.parseArray(dataString, Any::class.java)
                }else{
                    success  =null
                }

            }else {
                if (status!=jsonStyle.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    error=dataUser.getString(jsonStyle.messageName)
                }
            }
        } else {
            error=ExceptionHandle.handleException(
                HttpException(res)).msg
        }
    } catch (e:Exception) {
        // The not-null assertions on the request body and response body throw inside the try, so a
        // missing body is also reported through onError.
        error=ExceptionHandle.handleException(e).msg
    }
    launchUI {
        success?.let { netWrapper.onSuccess.invoke(it) }
        error?.let { netWrapper.onError.invoke(it) }
    }.join()
}
