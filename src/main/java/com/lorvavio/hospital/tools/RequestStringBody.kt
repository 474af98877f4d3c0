/*
 * Does the same request and envelope handling as the list variant, but parses the data field into
 * a single object. Token loss is checked only after the success branch fails. The TokenLose event
 * is then posted, and neither callback fires.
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

suspend fun requestStringBody(netWrapper: NetWrapper<Any>, style: JsonStyle) {
    var success: Any? = null
    var failure: String? = null
    try {
        val response = HTTP.execute(netWrapper.method, netWrapper.url, netWrapper.body!!)
        if (response.isSuccessful) {
            val str = response.body()!!.string().trim()
            val jsonObject = str.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            style.tokenLoseStatusValue?.let {
                // This only logs; the event itself is posted in the branch below.
                Log.d("TokenLose------->", "tokenLoseStatusValue="+it+"    status= "+status+"       4")
            }
            if (status == style.successStatusValue) {
                val dataStr: String = jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString",dataStr)
                // Blank data gives null, which skips onSuccess without reaching onError.
                success = if (dataStr.isNotEmpty()) JSON.parseObject<Any>(dataStr, Any::class.java) else null
            } else if(status == style.tokenLoseStatusValue){
                RxBus.BUS.post(TokenLose())
            }else {
                failure = jsonObject.getString(style.messageName)
            }
        } else {
            failure = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        failure = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run on the UI coroutine, and join keeps this function suspended until they return.
    launchUI {
        success?.let { netWrapper.onSuccess.invoke(it) }
        failure?.let { netWrapper.onError.invoke(it) }
    }.join()
}
