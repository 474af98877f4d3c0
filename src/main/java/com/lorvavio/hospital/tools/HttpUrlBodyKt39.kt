/*
 * Sends one request built from the wrapper's method, url and body, reads the reply as a JSON
 * envelope whose field names come from the JsonStyle, and turns it into either a parsed list or an
 * error message. Both results are only collected into locals while parsing. Afterwards onSuccess
 * and onError run inside launchUI, and join keeps this suspend function from returning until that
 * block ends.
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

suspend fun NetWrapper<Any>.httpUrlBody39(style: JsonStyle){

    // Usually at most one of these gets set; both stay null for a success status with blank data
    // or for the token-lose status, and then no callback runs.
    var responseData: List<Any>? = null
    var errorData: String? = null

    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            response.body()!!.string().let { json ->
                val jsonObject = json.trim().toJsonObject()
                val status = jsonObject.getString(style.statusName)


                //Token失效特殊处理
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+"${style.tokenLoseStatusValue}"+ "    status= "+"${status}"+"       5")
                    // This check comes before the success branch, so a token-lose reply still
                    // reaches the branches below, where it sets neither result.
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }


                if(status == style.successStatusValue){

                    val data = jsonObject.getString(style.dataName)
                    val dataString : String = data.trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)

                    // Example: data "[1,2]" becomes a two-element list, while "" or "  " trims to
                    // empty and leaves responseData null.
                    if(dataString.isNotEmpty()){
                        Log.d("httpBaseList","5")
                        responseData = JSON.parseArray(dataString,Any::class.java)
                    }

                }else if(status == null || status != style.tokenLoseStatusValue){
                    //失败

                    Log.d("httpBaseList","7")
                    // Any other status lands here, including a missing one (null); a missing
                    // message field leaves errorData null.
                    errorData = jsonObject.getString(style.messageName)
                }
            }
        } else {
            // Non-2xx replies are wrapped in HttpException so they get the same message mapping as
            // thrown errors.
            errorData = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (exception: Exception) {
        // Also catches a null request or response body from the !! above, a missing data field
        // hitting trim, and array parse failures.
        errorData = ExceptionHandle.handleException(exception).msg
    }

    launchUI {

        responseData?.let {
            onSuccess(responseData!!)
        }
        errorData?.let {
            onError(errorData!!)
        }

    }.join()
}
