/*
 * Sends the wrapped request, parses the JSON reply's status, and passes the data array to
 * onSuccess or a message to onError. A token-lose status is posted on the bus and produces neither
 * callback. The callback runs through launchUI, and join makes the caller wait until it has
 * finished.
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

suspend fun httpUrlBody183(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var d: List<Any>? = null
    var m: String? = null
    try {
        var resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (resp.isSuccessful) {
            val bodyString = resp.body()!!.string()
            val json = bodyString.trim().toJsonObject()
            // The status is compared as a string against the success and token-lose values from
            // style.
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(
                        TokenLose()
                    )
                }

            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // After trimming, an empty data string leaves d null, so a successful reply then
                // fires no callback.
                if(dataString.isNotEmpty()){
                    Log.d("httpBaseList","5")
                    d = JSON.parseArray(dataString, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                m = json.getString(style.messageName)
            }

        } else {
            // A non-2xx response is wrapped in an HttpException so it gets the same message
            // handling as a thrown error.
            m = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    }catch (e: Exception){
        m = ExceptionHandle.handleException(e).msg
    }
    // Only one of d and m can be non-null, so at most one callback runs.
    launchUI {
        d?.apply(wrapper.onSuccess)
        m?.apply(wrapper.onError)
    }.join()
}
