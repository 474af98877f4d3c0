/*
 * Runs one HTTP request described by a NetWrapper, reads the JSON reply using the field names
 * given in a JsonStyle, and reports the outcome through the wrapper's callbacks. load collects
 * either a parsed list or an error message in local variables, then calls the callbacks inside
 * launchUI and waits for them with join before returning.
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

internal class HttpUrlBodyLambda274 (private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {

    suspend fun load() {

        var result: List<Any>? = null
        var msg: String? = null


        try {
            // wrapper.body must be non-null; a null body throws here and the catch below turns
            // that into an error message.
            val response = HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)

            if (response.isSuccessful) {
                val j1= response.body()!!.string().trim().toJsonObject()
                val s=j1.getString(style.statusName)
                if (style.tokenLoseStatusValue != null) { //login expiration
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + s+"       5"
                    )
                    // A token-lost status posts TokenLose on RxBus; unless it also equals the
                    // success value, it yields neither a result nor a message.
                    if (s == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (s == style.successStatusValue) {

                    //记录是否为空
                    val dataString= j1.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    // An empty or blank data field leaves result null, so with msg also null no
                    // callback runs at all.
                    if(dataString.length>0){
                        Log.d("httpBaseList","5")
                        result= JSON.parseArray(dataString, Any::class.java)
                    }
                } else if (s != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    msg = j1.getString(style.messageName)
                }
            }
            else
            {
                // A non-2xx reply is wrapped in HttpException so it gets the same message mapping
                // as thrown errors.
                val e = HttpException(response)
                msg=ExceptionHandle.handleException(e).msg
            }

        } catch (e: Exception) {
            msg=  ExceptionHandle.handleException(e).msg
        }
        launchUI {
            // join makes load return only after these callbacks have finished running.
            if (result != null) wrapper.onSuccess.invoke(result!!)
            if (msg != null) wrapper.onError.invoke(msg!!)
        }.join()
    }


}
