/*
 * Sends the wrapper's request and reads the status, message and data fields named by the
 * JsonStyle. It posts a TokenLose event when the status matches the token-lose value. On success
 * it parses the data field as a JSON array of T. The list or error message then goes to the
 * wrapper's callbacks through launchUI, and the join makes the function return only after they
 * run.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

/**
 * The function is inline with a reified T so that T::class.java is available to parseArray at
 * runtime.
 */
suspend inline fun <reified T : Any> CoroutineScope.httpUrlBody50(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {

    var result: List<T>? = null
    var error: String? = null

    try {
        val response = HTTP
            .execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            // Notify listeners when the server reports an expired token
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       "+5)
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()

                Log.d("httpBaseList","4")

                Log.d("httpBasedataString",dataString)
                // An empty data string leaves both result and error null, so neither callback
                // fires. A missing data field makes trim throw, and the catch reports that as an
                // error.
                if (dataString.length > 0) {
                    Log.d("httpBaseList","5")

                    result = JSON.parseArray(dataString, T::class.java)

                } else {
                    result = null
                }
            }else{
                // A token-lose status sets no error, so the TokenLose event posted above is the
                // only signal for that case.
                if(status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")

                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(
                HttpException(response)
            ).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {

        result?.apply {
            (wrapper.onSuccess as ((List<Any>) -> Unit)).invoke(this)
        }

        error?.apply {
            wrapper.onError(this)
        }
    }.join()
}
