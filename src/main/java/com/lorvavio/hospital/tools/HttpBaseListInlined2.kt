/*
 * Sends a request with HTTP.execute and decodes the JSON reply using the status, data and message
 * field names from JsonStyle. A token-lose status triggers a TokenLose post on RxBus. A success
 * status yields a parsed list only when the data string is longer than four characters; other
 * outcomes become an error string. The result goes to wrapper.onSuccess or wrapper.onError inside
 * launchUI, which is joined before returning.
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

suspend inline fun CoroutineScope.httpBaseListInlined2(wrapper: NetWrapper<Any>, style: JsonStyle){
    var jsonData: List<Any>? = null
    var errorData: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
        if (response.isSuccessful) {
            val s = response.body()!!.string()
            val json = s.trim().toJsonObject()
            val status = json.getString(style.statusName)
            // A null tokenLoseStatusValue disables the token check; a match posts TokenLose but
            // still falls through to the status branches.
            if(style.tokenLoseStatusValue!=null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                //获取result的json串
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBaseListdataString",dataString)
                // 数据过短（如空数组）时改用消息字段作为错误
                if(dataString.length>4){
                    Log.d("httpBaseList","5")
                    jsonData = JSON.parseArray(dataString, Any::class.java)
                }else{
                    errorData = json.getString(style.messageName)
                }
            } else if (status != style.tokenLoseStatusValue) {
                // Reached for any status other than success and token-lose; the token-lose case
                // leaves both results null.
                Log.d("httpBaseList","7")
                errorData = json.getString(style.messageName)
            }
        } else {
            //部分http返回码非200也会当成错误处理
            val exception = ExceptionHandle.handleException(HttpException(response))
            errorData = exception.msg
        }
    } catch (e: Exception) {
        //异常捕获
        errorData = "错误:${e.message}"
    }


    // A null body, malformed JSON or a network failure ends in the catch above with a prefixed
    // message, which is delivered here.
    val job = launchUI {
        //在主协程执行
        //处理body数据
        if (jsonData != null ) {
            wrapper.onSuccess(jsonData?.let { it } ?: return@launchUI)
        }
        if (errorData != null) {
            wrapper.onError(errorData.orEmpty())
        }
    }
    // Waiting on the job keeps this suspend function from returning before onSuccess or onError
    // has completed.
    job.join()

}
