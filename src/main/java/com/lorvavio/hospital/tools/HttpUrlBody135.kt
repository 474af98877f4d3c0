/*
 * Sends this wrapper's request and reads a JSON envelope whose field names come from jsonStyle. It
 * reports the outcome through the wrapper's callbacks. The try block only fills the locals data or
 * msg. The launchUI block then passes the parsed list to onSuccess or the message to onError. At
 * most one of them gets set, so at most one callback runs.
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

suspend fun NetWrapper<Any>.httpUrlBody135(jsonStyle: JsonStyle){
    var msg:String? = null
    var data:List<Any>? = null
    try {
        val method = this.method
        // A null body throws here and is turned into an error message by the catch block.
        val result = HTTP.execute(method,this.url,this.body!!)
        if(result.isSuccessful) {
            val jsonString = result.body()!!.string()
            val jsonObject = jsonString.trim().toJsonObject()
            val status = jsonObject.getString(jsonStyle.statusName)
            if(jsonStyle.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${jsonStyle.tokenLoseStatusValue}    status= $status       5"
                )
                // When the status matches the token-lose value, TokenLose is posted on RxBus and
                // neither data nor msg is set, so no callback fires.
                if(status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if(status == jsonStyle.successStatusValue) {
                val dataString = jsonObject.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // An empty data field leaves data null, so a success status with empty data also
                // calls neither callback.
                data = if(dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    JSON.parseArray<Any>(dataString,Any::class.java)
                }else {
                    null
                }
            }else if(status != jsonStyle.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                msg = jsonObject.getString(jsonStyle.messageName)
            }
        }else {
            // Non-2xx responses are wrapped in HttpException so they get the same message mapping
            // as thrown exceptions.
            msg = ExceptionHandle.handleException(HttpException(result)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }
    // The join makes this suspend function return only after the callback block has finished.
    launchUI {
        data?.let {
            onSuccess.invoke(it)
        }
        msg?.let {
            onError.invoke(it)
        }
    }.join()
}
