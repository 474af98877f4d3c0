/*
 * Sends the request described by a NetWrapper, unwraps a status-coded JSON envelope whose field
 * names come from JsonStyle, and parses its data field as a list of T. The work runs in the
 * calling coroutine, and the result or error message is kept in two locals. Only afterwards are
 * they handed to the wrapper's callbacks on the UI, and the caller stays suspended until those
 * callbacks have run.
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
 * 请求接口返回的data段JsonArray格式的数据
 */
suspend inline fun <reified T> requestList(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<T>? = null
    var errorMsg: String? = null
    try {

        // A null body throws here and, like any other failure below, ends in the catch block as an
        // error message.
        var response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonObject = response.body()!!.string().trim().toJsonObject()
            var status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                var dataString=jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString",dataString)
                if (dataString.isNotEmpty()){
                    Log.d("httpBaseList", "5")
                    // The reified T lets the array be parsed into T's runtime class; an empty data
                    // string leaves data null, so no callback runs at all.
                    data = JSON.parseArray(dataString, T::class.java)
                }else{
                    data=null
                }
            } else {
                // A token-lose status already posted its event above, so it produces no error
                // message.
                if (status==style.tokenLoseStatusValue){
                }else{
                    Log.d("httpBaseList", "7")
                    errorMsg = jsonObject.getString(style.messageName)
                }

            }
        } else {
            //请求失败
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //请求异常
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.run {
            wrapper.onSuccess(this)
        }
        errorMsg?.run {
            wrapper.onError(this)
        }
    }.join()

}
