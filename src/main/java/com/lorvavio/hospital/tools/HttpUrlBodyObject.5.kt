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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

internal suspend inline fun CoroutineScope.httpUrlBodyObject(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any?=null
    var error: String?=null
    try {
        // A null body throws here, and the catch below reports it through onError.
        val response= HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
        if (response.isSuccessful){
            val html = response.body()!!.string()
            val jsonObject: JSONObject =html.trim().toJsonObject()
            // A missing status key reads as null, so it never counts as the success value.
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
                if (status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status==style.successStatusValue){
                val dataString =jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                // Blank data leaves result null, so this success triggers no callback.
                result=if (dataString.isNotEmpty()){
                    JSON.parseObject(dataString, Any::class.java)
                }else{
                    null
                }
            }else if (status == style.tokenLoseStatusValue) {//token失效
                RxBus.BUS.post(TokenLose())
            }else{
                error=jsonObject.getString(style.messageName)
            }
        } else {
            val exception= ExceptionHandle.handleException(HttpException(response))
            error=exception.msg
        }
    }catch (e: Exception){
        error=ExceptionHandle.handleException(e).msg
    }
    // At most one of result and error is set, so at most one callback runs. join returns only
    // after that block has finished.
    val job= launchUI {
        result?.let { it1 -> wrapper.onSuccess(it1) }
        error?.let { wrapper.onError(it) }
    }
    job.join()
}
