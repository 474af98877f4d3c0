/*
 * Follows the same flow as executeAndDeliver. It makes one HTTP.execute call with the wrapper's
 * method, url and body. Then it compares the reply's status field with the JsonStyle values and
 * runs the matching callback inside launchUI, waiting for it with join.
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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

suspend inline fun <reified T> NetWrapper<Any>.requestAndDeliver(style: JsonStyle){

    val wrapper = this // 当前的NetWrapper
    var result: Any? = null // 用于成功时的数据
    var errorMsg: String? = null // 错误信息
    try {
        // The body must be non-null. A null body throws here and is reported through onError, like
        // any other failure.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val responseString = response.body()!!.string()
            var jsonObject: JSONObject = responseString.trim().toJsonObject()

            val status: String = jsonObject.getString(style.statusName)
            // This only logs. The branching below does not depend on it.
            if(style.tokenLoseStatusValue !=null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue +"    status= "+status+"       4")
            }

            if (status == style.successStatusValue ) {
                var dataString: String = jsonObject.getString(style.dataName).trim()

                Log.d("httpBasedataString",dataString)
                // Empty data skips parsing and leaves result null, so nothing is delivered.
                if (dataString.isNotEmpty()) {
                    result = JSON.parseObject(dataString, T::class.java)
                }
            }else if(status ==style.tokenLoseStatusValue){
                RxBus.BUS.post(TokenLose())
            }
             else {
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            // A response outside the 2xx range is never parsed. Its HttpException is turned into
            // the error text.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // join keeps the caller suspended until the callbacks have run, so code after this call sees
    // their effects.
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        errorMsg?.let { wrapper.onError.invoke(it) }
    }.join() // join等待协程中的任务执行完毕
}
