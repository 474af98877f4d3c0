/*
 * Executes the request held in a NetWrapper and classifies the JSON reply by its status field,
 * with field names and status values taken from the JsonStyle. A success status parses the data
 * field into a list, a token-lose status broadcasts TokenLose on RxBus without reporting an error,
 * and any other status passes the message field on as the error. Non-2xx responses and thrown
 * exceptions become messages via ExceptionHandle. Results are delivered through launchUI, and join
 * keeps this call suspended until the callback has run.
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

internal suspend inline fun fetchJsonList16(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null body throws here, and the catch below turns it, like any other exception, into an
        // onError message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonStr = response.body()!!.string().trim()
            // 把json字符串转换成json对象
            val obj = jsonStr.toJsonObject()
            // 判断是否false
            val status = obj.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    //这里检测到过期  发布通知
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {

                val dataString = obj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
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
        // result is assigned only as the last step of the success path and error only on the other
        // paths, so at most one of these callbacks runs.
        result?.let { wrapper.onSuccess.invoke(it) }
        if (error != null) {
            wrapper.onError.invoke(error!!)
        }
    }.join()
}
