/*
 * Sends the wrapper's request, reads the JSON reply's status field named by style and, on the
 * success value, parses the data field into a list; any other status except token loss yields the
 * message field as an error. Exceptions, including a non-successful response rethrown as
 * HttpException, become an error text via ExceptionHandle. The callbacks then run inside launchUI,
 * and join keeps this function suspended until they finish.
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
 * 发送请求，把数据解析为列表并在主线程回调
 * @param wrapper 网络包装
 * @param style 风格
 */
suspend fun HttpUrlBodyKt(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: MutableList<Any>? = null
    var error: String? = null
    try {
        // A null wrapper body throws here and, like any failure in the try block, ends in onError.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonString = response.body()!!.string()
            val o = jsonString.trim().toJsonObject()
            val status = o.getString(style.statusName)
            //令牌失效判断
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = o.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Blank data leaves result null, so a successful reply with no data calls no
                // callback.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = o.getString(style.messageName)
            }
        } else throw HttpException(response)
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
