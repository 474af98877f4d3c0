/*
 * Sends the request held in a NetWrapper and parses the whole reply into a NetResponse. When the
 * style is non-null and defines a token-loss code, it posts TokenLose if errcode matches. A true
 * success flag hands the response to onSuccess, while a false one sends its msg to onError. HTTP
 * failures and exceptions become messages through ExceptionHandle.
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

/**
 * Covers the cast below: parsing uses the raw NetResponse class, so T is never checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> fetchNetResponse(wrapper: NetWrapper<NetResponse<T>>, style: JsonStyle?) {
    var response: NetResponse<*>? = null
    var error: String? = null
    try {
        val method = wrapper.method
        val url = wrapper.url
        val body = wrapper.body!!
        val rsp = HTTP.execute(method, url, body)
        if (rsp.isSuccessful) {
            val json = rsp.body()!!.string()
            val content = JSON.parseObject(json.trim(), NetResponse::class.java)
            // A null style skips the token check, because the safe call yields null.
            if (style?.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+content.errcode+"       5"
                )
                if(content.errcode == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            // Either response or error is set here, never both, so exactly one callback fires for
            // a parsed body.
            if (content.success) {
                response = content
            } else {
                error= content.msg
            }
        } else {
            //请求失败，参数示例 404
            val exception = ExceptionHandle.handleException(HttpException(rsp))
            error= exception.msg
        }
        //无网络，解析异常
    } catch (e: Exception) {
        val exception = ExceptionHandle.handleException(e)
        error= exception.msg
    }

    // Callbacks wait until the try block settles, and join keeps the function suspended until they
    // have run.
    launchUI{
        response?.let {wrapper.onSuccess.invoke(it as NetResponse<T>) }
        error?.let {wrapper.onError.invoke(it) }
    }.join()//这里是挂起函数所以join就行了
}
