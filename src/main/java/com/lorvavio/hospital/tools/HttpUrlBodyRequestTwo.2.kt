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

suspend fun CoroutineScope.httpUrlBodyRequestTwo(methodMap:NetWrapper<Any>,style: JsonStyle) {
    var result: MutableList<*>? = null
    var error: String? = null
    try {
        // A null body throws here; the catch turns it into an onError message.
        val response=   HTTP.execute(methodMap.method,methodMap.url,methodMap.body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()
            val jsonObject = dataString.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val data = jsonObject.getString(style.dataName)
                val datatString = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", datatString)
                // An empty data field leaves result and error null, so no callback runs.
                result = if (datatString.length > 0) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(datatString, Any::class.java)
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = jsonObject.getString(style.messageName)

            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one callback runs, since result is set only on success and error only on failure
    // paths; join() waits for it.
    launchUI {
        result?.let { methodMap.onSuccess.invoke(it) }
        error?.let {
            methodMap.onError.invoke(it)
        }
    }.join()

}
