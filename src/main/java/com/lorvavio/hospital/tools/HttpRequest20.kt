/*
 * Runs the wrapper's HTTP call, parses the body as a NetResponse and hands it to onSuccess on the
 * UI coroutine, or hands a message to onError. A matching errcode also posts a TokenLose event on
 * RxBus. A non-2xx status or any thrown exception becomes a message through ExceptionHandle.
 */
package com.lorvavio.hospital.tools

import android.util.Log

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

/*
 *
 * 风    格：传统风格，返回Bean
 * 返回格式：NetResponse
 * 数    据：先根据success判断数据是否加载成功，如果没有加载成功，则返回msg内容
 */
suspend fun <Any> NetWrapper<NetResponse<Any>>.httpRequest20(style: JsonStyle?){
    // At most one of these ends up non-null, so at most one callback runs.
    var mData: NetResponse<*>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(method,url,body!!)
        if(response.isSuccessful){
            val  json = response.body()!!.string().trim()
            var netResponse: NetResponse<*> = JSON.parseObject(json, NetResponse::class.java)
            // This runs before the success test, so TokenLose is posted even for failed responses;
            // a null tokenLoseStatusValue turns the check off.
            if(style?.tokenLoseStatusValue != null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+netResponse.errcode+"       5")
                if(netResponse.errcode ==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if(netResponse.success){
                mData=netResponse
            }else{
                error=netResponse.msg
            }
        }else{
            //请求失败
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    }catch (e: Exception){
        //请求失败
        error = ExceptionHandle.handleException(e).msg
    }
    //请求完成
    launchUI{
        // The call suspends on join until this UI block has finished.
        mData?.let { onSuccess.invoke(it as NetResponse<Any>) }
        error?.let { onError.invoke(it) }
    }.join()
}
