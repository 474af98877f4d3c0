/*
 * Sends the wrapper's method, url and body through HTTP.execute, reads the reply as a JSON
 * envelope, and hands a parsed data object to onSuccess or a message to onError. The field named
 * by style.statusName picks the branch: the success value parses the data field with fastjson, the
 * token-lose value posts TokenLose on RxBus, and any other value takes the message field as the
 * error. HTTP failures and thrown exceptions become messages through ExceptionHandle.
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

internal suspend fun NetWrapper<Any>.httpUrlBody119(style: JsonStyle){
    var result: Any? = null
    var error: String? = null
    try {
        // A null body throws here and is caught below, so it reaches onError as a handled message.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            var status= json.getString(style.statusName)

            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->","tokenLoseStatusValue="+it+"    status= "+status +"       4")
                // Fires only when the token-lose value equals the success value, since the else
                // branch below never sees that status.
                if(status==it && it==style.successStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if(status==style.successStatusValue){
                val s = json.getString(style.dataName)?.trim() ?: ""
                Log.d("httpBasedataString", s)
                // A blank or missing data string leaves result null, so onSuccess is skipped for that
                // response.
                result = if(s.isNotEmpty()) JSON.parseObject(s,Any::class.java)
                else null
            }else{
                // A missing status reads as null, so with no token-lose value set this also posts
                // TokenLose.
                if (status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }else{
                    var status2= json.getString(style.messageName)
                    // A missing message leaves error null, and then neither callback runs.
                    error=status2

                }

            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run on the UI coroutine, and join keeps this function suspended until they finish.
    launchUI {
        result?.let { onSuccess.invoke(it) }
        error?.let { onError.invoke(it) }
    }.join()
}
