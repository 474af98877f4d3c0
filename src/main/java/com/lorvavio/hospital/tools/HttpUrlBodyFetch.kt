/*
 * Runs one HTTP request built from a NetWrapper, parses the JSON reply using the field names and
 * status values in a JsonStyle, and passes a list or an error message to the wrapper's callbacks.
 * A success status yields the data array, a token-lose status posts TokenLose on RxBus, and other
 * statuses yield the message field.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

 suspend fun CoroutineScope.fetchList(wrapper: NetWrapper<Any>, style: JsonStyle){
    var error: String? = null
    var data: List<Any>? = null
    try {
        // A null body fails this !! inside the try, so it reaches onError through the catch below.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val source = response.body()!!.string().trim().toJsonObject()
            val status = source.getString(style.statusName)


            if(style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    //如果登录信息失效，发送登录失效通知
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataStr = source.getString(style.dataName).trim()
                Log.d("httpBaseList","4");
                Log.d("httpBasedataString",dataStr);
                // An empty data string leaves data null, so neither callback runs.
                data = if(dataStr.length>0) {
                    Log.d("httpBaseList","5");
                    JSON.parseArray(dataStr, Any::class.java)
                }else{
                    null
                }
            } else {
                // A token-lose status sets neither data nor error, so only the bus event reports
                // it.
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7");
                    error = source.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    }catch (e:Exception){
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends this function until the launchUI block has invoked the callbacks.
    launchUI {
        data?.let(wrapper.onSuccess)
        error?.let(wrapper.onError)

    }.join()
}
