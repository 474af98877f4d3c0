/*
 * Sends the wrapper's method, url and body, then sorts the JSON reply by its status field, whose
 * name comes from style. A success status parses the data field into a list, a token-lose status
 * posts TokenLose on RxBus, and any other status takes its text from the message field. Both
 * outcomes are kept in locals and handed to onSuccess or onError once the request is done.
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

suspend fun NetWrapper<Any>.httpUrlBody103(style: JsonStyle) {
    var successResultData:List<Any>?=null
    var failMsg:String?=null
    try {
        // Because body is asserted non-null, a missing body throws here and ends up as a failure
        // message through the catch below.
        val res = HTTP.execute(method, url, body!!)
        if (res.isSuccessful) {
            val resultString = res.body()!!.string()
            val resultJson = resultString.trim().toJsonObject()
            val status = resultJson.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // When the token-lose value differs from the success value, a matching status
                // posts TokenLose here and is then skipped by both branches below, so no callback
                // runs.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = resultJson.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string after trimming leaves the result null, so that success is
                // reported to neither callback.
                if (dataString!!.length > 0) {
                    Log.d("httpBaseList", "5")
                    successResultData =JSON.parseArray(dataString, Any::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                // a lost token is only reported through the bus, not as an error
                Log.d("httpBaseList", "7")
                failMsg = resultJson.getString(style.messageName)
            }
        } else {
            // An unsuccessful HTTP response goes through the same ExceptionHandle path as a thrown
            // exception by being wrapped in HttpException first.
            failMsg = ExceptionHandle.handleException(HttpException(res)).msg
        }
    } catch (e: Exception) {
        failMsg = ExceptionHandle.handleException(e).msg
    }
    // At most one of the two values is ever set, so at most one callback runs on the UI side, and
    // join holds this function until that block finishes.
    val job=launchUI {
        if(successResultData!=null){
            onSuccess(successResultData!!)
        }
        if(failMsg!=null){
            onError(failMsg!!)
        }
    }
    job.join()

}
