/*
 * Sends the wrapper's request through HTTP.execute and parses the reply body as a JSON object. The
 * field named by style.statusName picks the outcome. The success value parses the data field into
 * a list, and the token-loss value posts TokenLose on RxBus with no callback. Any other value
 * takes the message field as the error text. Non-2xx responses and thrown exceptions become error
 * text through ExceptionHandle. The callbacks then run inside launchUI, and join makes this
 * function return only after they finish.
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

suspend fun httpUrlBody131(wrapper: NetWrapper<Any>, style: JsonStyle){
    var result :List<Any>? = null
    var error :String? = null
    try {
        var response =  HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
        if (response.isSuccessful){
            val json  = response.body()!!.string()
            val j = json.trim().toJsonObject()
            val status_number = j.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status_number+"       5")
                if (status_number == style.tokenLoseStatusValue){//token失效
                    RxBus.BUS.post(TokenLose())
                }
                }
            if (status_number == style.successStatusValue){
                val dataString = j.getString(style.dataName).trim()
                Log.d ("httpBaseList","4")
                Log.d ("httpBasedataString",dataString)
                var list:List<Any>? = null
                // A blank data field leaves result null, so with a success status neither
                // onSuccess nor onError runs.
                if (dataString.length>0 ){
                    Log.d ("httpBaseList","5")
                    list = JSON.parseArray(dataString,Any::class.java)
                }
                result = list
            }else if (status_number != style.tokenLoseStatusValue){
                Log.d ("httpBaseList","7")
                var message = j.getString(style.messageName)
                error = message

            }
        }
        else{
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    }catch (e :Exception){
        // This also catches the NullPointerException thrown when wrapper.body or the response body
        // is null.
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
