/*
 * Sends the wrapper's method, url and body through HTTP.execute, then reads the reply as a JSON
 * object using the field names and status values in style. A matching success status has fastjson
 * parse the data field into a list of T; other statuses, failed HTTP replies and exceptions each
 * yield an error message. launchUI passes the outcome to the wrapper, and join suspends this
 * function until that callback is done.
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

suspend inline fun <reified T : Any> httpUrlBody330(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: Any? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")

                // The TokenLose event is posted before the success check, and the else branch
                // below skips these replies, so the bus listeners are the only ones told.
                if(status == style.tokenLoseStatusValue){// token lost: notify listeners
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString: String = json.getString(style.dataName).trim()

                Log.d("httpBaseList", "4" )
                Log.d("httpBasedataString", dataString )
                if(dataString.length>0){
                    Log.d("httpBaseList", "5" )
                    // T is reified so that T::class.java is available here at runtime.
                    result = JSON.parseArray(dataString, T::class.java)
                }else{
                    result=null
                }

            } else {
                if(status != style.tokenLoseStatusValue){

                    Log.d("httpBaseList", "7" )
                    error = json.getString(style.messageName)
                }

            }
        } else error = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) {
        // This also covers a null wrapper.body, which is reported through onError instead of
        // escaping to the caller.
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()

}
