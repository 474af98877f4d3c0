/*
 * Sends the wrapper's request and, when the JSON reply's status field equals style's success
 * value, parses the data field into a single object. Otherwise a token-lose status posts TokenLose
 * on RxBus, and any other status becomes an error from the message field. Exceptions, including a
 * non-successful response rethrown as HttpException, map to an error text via ExceptionHandle, and
 * the callbacks then run in launchUI, awaited by join.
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
 * 发送请求，把数据解析为对象并在主线程回调
 * @param wrapper 网络包装
 * @param style 风格
 */
suspend fun HttpUrlBodyObject(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: Any? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonString = response.body()!!.string()
            val o = jsonString.trim().toJsonObject()
            val status = o.getString(style.statusName)
            //令牌失效判断
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
            }
            if (status == style.successStatusValue) {
                val dataString = o.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                // Blank data yields null, so success without data calls neither callback.
                result = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, Any::class.java)
                } else null
            } else{
                // Checked only after the success test fails, so a token-lose reply posts the event
                // but sets no error and no result.
                if(status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = o.getString(style.messageName)
                }
            }
        } else throw HttpException(response)
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
