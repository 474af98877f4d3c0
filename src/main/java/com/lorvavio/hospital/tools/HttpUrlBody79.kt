/*
 * Runs a request described by a NetWrapper, reads a JSON envelope whose field names come from
 * JsonStyle, and turns its data field into a List of T. The outcome is gathered into success or
 * failure, then handed to the wrapper's callbacks inside launchUI. That block is joined, so the
 * function returns only after the callbacks have run. A token-lose status is broadcast on RxBus
 * rather than reported as an error.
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

/**
 * The reified T lets T::class.java name the element type for JSON.parseArray at run time.
 */
suspend inline fun <reified T> httpUrlBody79(wrapper: NetWrapper<List<T>>, jsonStyle: JsonStyle) {
    var success: List<T>? = null
    var failure: String? = null
    try {

        // A null wrapper body throws here, and like any other exception in the try it becomes a
        // failure message in the catch.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            //没有协议转换异常
            var bodystr = response.body()!!.string().trim()
            var json =bodystr.toJsonObject()
            var status= json.getString(jsonStyle.statusName)
            // Token loss is posted before the success check, so it fires whenever status matches,
            // even if that value also equals successStatusValue.
            jsonStyle.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= " +status+"       5")
                if (status==it){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status==jsonStyle.successStatusValue){
                var dataString=json.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if (dataString.length>0){
                    Log.d("httpBaseList","5")
                    success=JSON.parseArray(dataString,T::class.java)

                }
                else{
                    // A blank data field leaves success null, so neither callback runs.
                    success=null
                }
            }
            else{
                when(status){
                    // token loss was already reported above
                    (jsonStyle.tokenLoseStatusValue)->{
                    }
                    else -> {
                        Log.d("httpBaseList","7")
                        failure=json.getString(jsonStyle.messageName)
                    }
                }
            }
        }
        else failure = ExceptionHandle.handleException(HttpException(response)).msg

    }catch (e : Exception){
        failure = ExceptionHandle.handleException(e).msg
    }
    // Each callback is guarded by a null check, so token loss and empty data call neither.
    launchUI {
        success?.let { wrapper.onSuccess.invoke(it) }
        failure?.let { wrapper.onError.invoke(it) }
    }.join()
}
