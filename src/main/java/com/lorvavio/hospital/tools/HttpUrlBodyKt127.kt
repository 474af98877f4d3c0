/*
 * Runs a request through HTTP.execute and reads the status field of the JSON reply. A success
 * status is parsed into a list, and any other status or failure becomes an error string.
 * Afterwards launchUI passes whichever result was set to the wrapper's callbacks, and the function
 * waits for that to finish.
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

suspend fun httpUrlBody127(wrapper: NetWrapper<Any>, style: JsonStyle = JsonStyle()) {
    var dataArray:List<Any>?= null
    var error :String? = null
    try {
        // A missing body fails at this force-unwrap, and the catch block reports it through
        // onError.
        val ret = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (ret.isSuccessful) {
            val json = ret.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                // When the status equals the token-lose value, a TokenLose event goes out and no
                // error is set, so no callback runs.
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // Parsing happens only for non-blank data, so an empty payload leaves dataArray
                // null and no callback runs.
                if (dataString.isNotEmpty())  {
                    Log.d("httpBaseList","5")
                    dataArray=JSON.parseArray(dataString,Any::class.java)
                }
            }else if(status!=style.tokenLoseStatusValue){
                Log.d("httpBaseList","7")
                error = json.getString(style.messageName)
            }
        }else{
            // For a non-2xx response, HttpException wraps it so ExceptionHandle can produce the
            // message.
            error=ExceptionHandle.handleException(HttpException(ret)).msg
        }
    } catch (e: Exception) {
        error=ExceptionHandle.handleException(e).msg
    }
    val anim=    launchUI {
        dataArray?.let {
            wrapper.onSuccess.invoke(it)
        }
        error?.let {
            wrapper.onError.invoke(it)
        }
    }
    // The suspend call returns only after the UI-side callbacks are done.
    anim.join()
}
