/*
 * Sends the request described by a NetWrapper, reads the JSON reply's status field, and passes
 * either a parsed list or an error message to the wrapper's callbacks on the UI thread. Field
 * names come from JsonStyle, so the same routine fits any reply layout. The try block fills result
 * and errorMsg, and they are read afterwards. At most one of them is ever set, so at most one
 * callback runs, and none runs when data is blank or the token-lose status arrives.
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

suspend fun CoroutineScope.requestList100(wrapper: NetWrapper<Any>,style: JsonStyle){
    var result:List<Any>? = null
    var errorMsg: String? = null

    try {
        // 请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            // 取出data
            val responseStr = response.body()!!.string().trim()
            val root =
                toJsonObject(responseStr)
            val status = root.getString(style.statusName) // 状态码
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if (status == style.tokenLoseStatusValue) {
                    // This is posted before the when, so listeners learn of the expired login even
                    // though no callback fires for that status.
                    RxBus.BUS.post(TokenLose())
                }
            }
            when (status) {
                // 成功
                style.successStatusValue -> {
                    val dataString = root.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)
                    if(dataString.isNotEmpty()){
                        Log.d("httpBaseList","5")
                        // Elements are parsed as generic objects. If the array is malformed,
                        // parseArray throws, result stays null, and the catch supplies the
                        // message.
                        result = JSON.parseArray(dataString,Any::class.java)
                    }
                }
                // 登录失效，不作为错误回调
                style.tokenLoseStatusValue -> {
                }
                else -> {
                    Log.d("httpBaseList","7")
                    errorMsg = root.getString(style.messageName) // 消息
                }
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // 返回UI线程
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        errorMsg?.let { wrapper.onError(it) }
    }.join()
}
