/*
 * Sends the request described by a NetWrapper and reads the reply as a JSON object whose status,
 * data and message field names come from JsonStyle. The status value picks the path: the success
 * value parses the data field, the token-lose value broadcasts TokenLose, and anything else
 * becomes an error message. Results reach the wrapper through launchUI, and invoke suspends until
 * the callbacks return.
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

class JsonStatusRequest(private val wrapper: NetWrapper<Any>, private val style: JsonStyle) {
    suspend operator fun invoke() {
        var result: Any? = null
        var errorException: String? = null
        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val responsebody = response.body()!!.string().trim()
                val data = responsebody.toJsonObject()
                val status = data.getString(style.statusName)
                //token失效
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
                    when(status){
                        style.tokenLoseStatusValue -> {
                        }
                    }
                }

                // when takes the first matching branch, so if the success and token-lose values
                // were equal, the success branch would win and no TokenLose would be posted.
                when(status){
                    style.successStatusValue -> {
                        // fastjson's getString gives null for a missing data field, and trim then
                        // throws. The catch turns that into an error message.
                        val responsebodyData = data.getString(style.dataName).trim()
                        Log.d("httpBasedataString", responsebodyData)
                        // An empty data string leaves result null, so neither onSuccess nor
                        // onError is called for that reply.
                        result = if(responsebodyData.isNotEmpty()){
                            JSON.parseObject(responsebodyData, Any::class.java)
                        }else {
                            null
                        }
                    }
                    // A token-lose reply sets neither result nor errorException, so the wrapper
                    // gets no callback.
                    style.tokenLoseStatusValue -> {
                        RxBus.BUS.post(TokenLose())
                    }
                    else -> {
                        errorException = data.getString(style.messageName)
                    }
                }
            } else {
                errorException = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            errorException = ExceptionHandle.handleException(e).msg
        }
        launchUI {
            result?.let { wrapper.onSuccess(it) }
            errorException?.let { wrapper.onError(it) }
        }.join()
    }
}
