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

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.Response

 suspend infix fun NetWrapper<List<*>>.fetchList270( style: JsonStyle) {
    var result: List<*>? = null
    var errorMsg: String? = null
    var response: Response<ResponseBody>?
    try {
        // A null body throws here and reaches onError through the catch.
        response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()

            val j = toJsonObject(dataString)

            val status = j.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                // A token-lost status posts TokenLose and sets no error, so unless it also equals
                // the success value, neither callback runs.
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val list = j.getString(style.dataName).trim()

                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",list)
                // An empty data string leaves result null, so onSuccess is not called and no error
                // is reported.
                if(list.isNotEmpty()){

                    Log.d("httpBaseList","5")
                    result=JSON.parseArray(list, Any::class.java)
                }
            }else if(status!=style.tokenLoseStatusValue){ //token过期  不吐司异常
                Log.d("httpBaseList","7")
                errorMsg = j.getString(style.messageName)
            }
        }else{
            // A non-2xx response is wrapped in HttpException so ExceptionHandle builds its
            // message.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // join suspends the caller until both callbacks have run.
    launchUI {//在主线程中触发回调
        result?.let { onSuccess(it) }
        errorMsg?.let {
            onError(it)
        }
    }.join()
}
suspend infix fun NetWrapper<List<*>>.fetchList271( style: JsonStyle) {
    var result: List<*>? = null
    var errorMsg: String? = null
    var response: Response<ResponseBody>?
    try {
        response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()

            val j = toJsonObject(dataString)

            val status = j.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                // A token-lost status fires no callback unless it also equals the success value.
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val list = j.getString(style.dataName).trim()

                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",list)
                // An empty data string calls neither onSuccess nor onError.
                if(list.isNotEmpty()){

                    Log.d("httpBaseList","5")
                    result=JSON.parseArray(list, Any::class.java)
                }
            }else if(status!=style.tokenLoseStatusValue){ //token过期  不吐司异常
                Log.d("httpBaseList","7")
                errorMsg = j.getString(style.messageName)
            }
        }else{
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // join suspends the caller until both callbacks have run.
    launchUI {//在主线程中触发回调
        result?.let { onSuccess(it) }
        errorMsg?.let {
            onError(it)
        }
    }.join()
}
