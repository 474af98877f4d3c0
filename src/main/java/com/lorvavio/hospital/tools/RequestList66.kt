/*
 * Runs the HTTP request described by a NetWrapper and reads the JSON reply using the field names
 * in a JsonStyle. It either hands a parsed list to the wrapper's onSuccess callback or hands a
 * message to onError. A token-lost status is also broadcast on RxBus. Failed HTTP responses and
 * thrown exceptions become messages through ExceptionHandle. The callbacks run through launchUI,
 * and join keeps this suspend function waiting until they finish.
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

suspend  fun  requestList66(wrapper: NetWrapper<Any>,style: JsonStyle){
    var data:List<Any>?=null
    var err:String?=null

    try {
        // A null body makes the not-null assertion throw, and the catch below turns that into an
        // error message.
        val response = HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
        if(response.isSuccessful){
            val jsonString = response.body()!!.string().trim()
            val json = jsonString.toJsonObject()

            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if(status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if(status ==style.successStatusValue){

                val dataKey = style.dataName
                val dataString = json.getString(dataKey).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // A blank data field leaves data null, so a successful reply with no data calls
                // neither callback.
                if(dataString.isNotEmpty()){
                    Log.d("httpBaseList","5")
                    data = JSON.parseArray(dataString, Any::class.java)
                }
            }else {
                 // When the status is the token-lost value, no message is set, so neither callback
                 // fires.
                 if (status != style.tokenLoseStatusValue) {
                     Log.d("httpBaseList", "7")
                     err = json.getString(style.messageName)
                }
            }
        }else{
            err = ExceptionHandle.handleException(HttpException(response)).msg
        }
    }catch (e:Exception){
        err = ExceptionHandle.handleException(e).msg
    }

    // At most one of data and err is set by the branches above, so at most one callback runs.
    launchUI {
        data?.let {
            wrapper.onSuccess.invoke(it)
        }
        err?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
