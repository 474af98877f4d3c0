/*
 * Sends the wrapper's request, which needs a non-null body, and reads a 2xx reply as a JSON object
 * whose status field picks one of three outcomes: a list of T parsed from the data field, a
 * token-loss event, or an error from the message field. Results wait in value and throwable until
 * the launched UI block delivers them, and join suspends the caller until those callbacks finish.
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

import com.alibaba.fastjson.JSONObject

import retrofit2.HttpException

internal suspend inline fun <reified T> NetWrapper<Any>.httpUrlBodyKt329(style: JsonStyle) {
    var value:List<T>?=null
    var throwable:String?=null
    try {
        val request=HTTP.execute(method,url,body!!)
        if (request.isSuccessful){
            val string:String=request.body()!!.string()
            val resultObj:JSONObject=string.trim().toJsonObject()
            // JSONObject.getString gives null when the key is absent; a missing data key then throws
            // on trim, and the catch reports that through onError.
            var successcode=resultObj.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                        "    status= $successcode" + "       5")
                // Matching the token-lose status also skips both branches below, so neither
                // onSuccess nor onError fires for that reply.
                if (successcode==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }

            }
            if (successcode==style.successStatusValue){
                val dataArra=resultObj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataArra)
                value=if (dataArra.isNotEmpty()){
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataArra, T::class.java)
                }else{
                    null
                }
            }else if (successcode != style.tokenLoseStatusValue){
                Log.d("httpBaseList", "7")
                throwable=resultObj.getString(style.messageName)
            }
        }else{
            throwable=ExceptionHandle.handleException(HttpException(request)).msg
        }
    }catch (e:Exception){
        throwable=ExceptionHandle.handleException(e).msg
    }

    // Both checks run independently, but the code above sets at most one of value and throwable,
    // so at most one callback fires.
    launchUI {
        value?.let { bean -> onSuccess(bean) }
        throwable?.let { e-> onError(e) }
    }.join()
}
