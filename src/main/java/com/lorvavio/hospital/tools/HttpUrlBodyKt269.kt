/*
 * Sends the request held in the wrapper and turns a JSON reply into a list or an error message for
 * the wrapper's callbacks. The status field, whose name comes from the style, decides the outcome:
 * success parses the data field as an array, and any other status except token loss reads the
 * message field. Callbacks run on the UI, and run suspends until they finish.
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

class HttpUrlBodyKt269(private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {

    suspend fun run() {
        var result: Any? = null
        var errMsg: String? = null
        try {
            val method = wrapper.method
            val url = wrapper.url
            // A null body throws here, and the catch turns it into errMsg like every other failure
            // in the try.
            val body = wrapper.body!!
            val response = HTTP.execute(method, url, body)
            if (response.isSuccessful) {
                val responseContent = response.body()!!.string()
                val json = responseContent.trim().toJsonObject()
                val status = json.getString(style.statusName)
                // With no token-lose value set, this check is skipped and any status other than
                // success falls to the error branch.
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                    if (status == style.tokenLoseStatusValue)
                        RxBus.BUS.post(TokenLose())
                }

                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName)
                    val dataString1 = dataString.trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", "" + dataString1+"")
                    // An empty data string leaves result null, so no callback runs.
                    if (dataString1 != null && dataString1.length > 0) { // dataString: {} [] 等
                        Log.d("httpBaseList", "5")
                        result = JSON.parseArray(dataString1, Any::class.java)
                    }
                } else if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    errMsg = json.getString(style.messageName)
                }
            } else{
                errMsg = ExceptionHandle.handleException(HttpException(response)).msg
            }

        } catch (e: Exception) {
            errMsg = ExceptionHandle.handleException(e).msg
        }
        // At most one of result and errMsg is set, so at most one callback runs, and join keeps
        // run suspended until it returns.
        launchUI {
            result?.apply { wrapper.onSuccess(this) }
            errMsg?.apply { wrapper.onError(this) }
        }.join()
    }
}
