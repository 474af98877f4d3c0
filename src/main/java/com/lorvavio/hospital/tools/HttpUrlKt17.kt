/*
 * Sends one HTTP request described by a NetWrapper, reads the JSON reply using field names from a
 * JsonStyle, and returns either a parsed list or an error message to the wrapper. fetch sets at
 * most one of the locals result and error inside the try block. It then delivers them on the UI
 * thread through launchUI, and suspends until that delivery is done.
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

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
class HttpUrlKt17(
    private val netWrapper: NetWrapper<Any>,
    private val style: JsonStyle
) {
    suspend fun fetch() {
        var result: Any? = null
        var error: String? = null

        try {
            // The body must be non-null here. A null body throws at the !! and reaches the catch
            // branch as an error message.
            val response = HTTP.execute(netWrapper.method, netWrapper.url, netWrapper.body!!)
            if (response.isSuccessful()) {
                val json = toJsonObject((response.body()!!.string()).trim())
                // The token-lost check runs only when the style defines a status value. A matching
                // errcode posts TokenLose, but parsing still goes on below.
                if (style.tokenLoseStatusValue!=null){
                    val status = json.getString("errcode")
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (json.getBoolean("success")) {
                    val jsonObject=toJsonObject((json.getString(style.dataName)).trim())

                    val dataList=jsonObject.getString("data_list")
                    // An empty data_list string leaves both result and error null, so neither
                    // callback runs for that reply.
                    if (dataList.length>0){
                        Log.d("httpBaseList","5")
                        val jsonArray=jsonObject.getString("data_list")
                        result= (JSON.parseArray(jsonArray, Any::class.java) as List<Any>)
                    }
                } else {
                    error = json.getString(style.messageName)
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = ExceptionHandle.handleException(e).msg
        }

        // Deliver the outcome on the UI thread and wait until it has been handled
        launchUI {
            result?.let { netWrapper.onSuccess(it) }
            error?.let { netWrapper.onError(it) }
        }.join()
    }
}
