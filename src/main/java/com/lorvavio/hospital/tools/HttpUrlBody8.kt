/*
 * Follows the same request-and-envelope flow as the list variant, but parses the data field as a
 * single T with JSON.parseObject. The status field picks the path: the success value yields a
 * parsed object, the token-lose value posts TokenLose on RxBus, and any other value takes the
 * message field as the error. HTTP errors and thrown exceptions become messages through
 * ExceptionHandle, and the callbacks run inside a joined launchUI block.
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

suspend inline fun <reified T> httpUrlBody8(wrapper: NetWrapper<T>,jsonStyle: JsonStyle) {
    var success: T? = null
    var failure: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            //没有协议转换异常
            var bodystr = response.body()!!.string().trim()

            var json =bodystr.toJsonObject()
            var status= json.getString(jsonStyle.statusName)
            // This only logs; the TokenLose event is posted further down, and only when status
            // differs from the success value.
            jsonStyle.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= " +status+"       4")
            }
            if (status==jsonStyle.successStatusValue){
                var dataString=json.getString(jsonStyle.dataName).trim()
                Log.d("httpBasedataString",dataString)
                if (dataString.length>0){
                    success=JSON.parseObject(dataString,T::class.java)
                }
                else {
                    success=null
                }
            }
            else{
                when(status){
                    (jsonStyle.tokenLoseStatusValue)->{
                        RxBus.BUS.post(TokenLose())
                    }
                    else -> {
                        failure=json.getString(jsonStyle.messageName)
                    }
                }
            }
        }
        else failure = ExceptionHandle.handleException(HttpException(response)).msg

    }catch (e : Exception){
        failure = ExceptionHandle.handleException(e).msg
    }
    // When data is blank or the token was lost, both success and failure stay null and no callback
    // runs.
    launchUI {
        success?.let { wrapper.onSuccess.invoke(it) }
        failure?.let { wrapper.onError.invoke(it) }
    }.join()
}
