/*
 * Performs one HTTP request described by a NetWrapper, reads the reply as a JSON object whose
 * field names come from the JsonStyle, and turns it into either a parsed list or an error message.
 * The status field decides the branch: the success value leads to parsing the data field as an
 * array, the token-lose value posts a TokenLose event on RxBus, and any other value takes the
 * message field as the error. Transport failures and exceptions are mapped through
 * ExceptionHandle. At most one of onSuccess or onError then runs inside launchUI, and the function
 * waits for it before returning.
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

internal suspend inline fun fetchJsonList159(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonStr = response.body()!!.string().trim()
            // 把json字符串转换成json对象
            val obj = jsonStr.toJsonObject()
            // 判断是否false
            val status = obj.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // A token-lose status sets no error, so unless it also equals the success value,
                // no callback runs for this reply.
                if (status == style.tokenLoseStatusValue) {
                    //这里检测到过期  发布通知
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {

                val dataString = obj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field leaves both result and error null, so neither callback fires.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    // 有数据或者空数组，以集合的方式返回
                    result = JSON.parseArray(dataString,Any::class.java)
                }

            } else {
                //不是成功 也不是过期
                if (status!=style.tokenLoseStatusValue){
                    Log.d("httpBaseList", "7")
                    error = obj.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // 在主线程中执行回调
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        if (error != null) {
            wrapper.onError.invoke(error!!)
        }
    }.join() // 挂起当前协程，让回调代码执行完毕后再返回
}
