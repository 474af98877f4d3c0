/*
 * Sends the wrapper's method, url and body through HTTP.execute, reads the reply as a JSON object
 * and branches on the status field named in style. A success status yields the data field parsed
 * as a list, a token-loss status is posted on RxBus, and any other status, HTTP failure or
 * exception yields an error message. The outcome goes to onSuccess or onError inside launchUI,
 * which the function joins before returning.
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

suspend fun NetWrapper<Any>.httpUrlBody283(style:JsonStyle){
    var result:List<Any>?=null
    var error:String?=null
    try {
        val resp=HTTP.execute(method,url,body!!)
        if(resp.isSuccessful){
            val jsonObject=resp.body()!!.string().trim().toJsonObject()
            val status=jsonObject.getString(style.statusName)
            // The post comes before the when, so the token-loss branch below only has to avoid
            // setting an error.
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            when(status) {
                style.successStatusValue ->{
                    val dataString=jsonObject.getString(style.dataName)
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString.trim())
                    // A blank data field leaves result null, and with error also null neither
                    // callback fires.
                    result=if(dataString.trim().isNotEmpty()){
                        Log.d("httpBaseList","5")

                        JSON.parseArray(dataString.trim(),Object::class.java)
                    }else null
                }
                // Success is matched first, so a status equal to both values counts as success; if
                // tokenLoseStatusValue is null, a null status lands here silently.
                style.tokenLoseStatusValue ->{
                    // token loss was already reported via the bus
                }else -> {
                    Log.d("httpBaseList","7")

                    error=jsonObject.getString(style.messageName)
                }
            }
        }else{
            error=ExceptionHandle.handleException(HttpException(resp)).msg
        }
    }catch (e:Exception){
        // A null body under !!, a parse failure or a request error all become a message here.
        error=ExceptionHandle.handleException(e).msg
    }
    launchUI {

        // At most one of result and error is ever set, because result is assigned only after
        // parseArray returns.
        result?.let {  onSuccess(it)}
        error?.let {onError(it)}
    }.join()
}
