/*
 * Performs the same request-and-parse sequence for a NetWrapper receiver. The data_list array
 * under the configured data field goes to onSuccess, and the message field or a handled exception
 * goes to onError. Callbacks run through launchUI, joined before returning.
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

suspend fun NetWrapper<Any>.httpUrl7(style: JsonStyle) {
    var succObj: List<Any>? = null
    var errMsg: String? = null
    try {
        val response = HTTP
            .execute(method, url, body!!)

        if (response.isSuccessful) {
            val content = response.body()!!.string().trim()
            val json5 = content.toJsonObject()
            // A token-lose match only posts TokenLose on the bus; it does not stop the success or
            // error handling below.
            if(style.tokenLoseStatusValue != null){
                val tokenStatus = json5.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+tokenStatus+"       5")
                if (tokenStatus==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            val json = json5
            if (json.getBoolean("success")) {
                val json2 = json.getString(style.dataName).trim().toJsonObject()
                val json3 = json2.getString("data_list")
                // For example, data_list "[1,2]" becomes a two-element list, while "" sets
                // nothing, and neither onSuccess nor onError is then called.
                if(json3.length>0){
                    Log.d("httpBaseList","5")
                    val json4 = json2.getString("data_list")
                    succObj = JSON.parseArray(json4, Any::class.java)
                }else{
                    succObj = null
                }
            } else {
                val msg = json.getString(style.messageName)
                errMsg = msg
            }
        } else {
            errMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (ex: Exception) {
        errMsg = ExceptionHandle.handleException(ex).msg
    }

    // succObj is assigned only as the last step of the try, so an exception never leaves both
    // succObj and errMsg set.
    val r = launchUI {
        succObj?.let(onSuccess)
        errMsg?.let(onError)
    }

    // Waiting here keeps the caller suspended until the UI callbacks have run.
    r.join()
}
