/*
 * Sends one HTTP request described by a NetWrapper, reads the JSON reply using the field names in
 * a JsonStyle, and hands either a list of DomainEntity or an error message to the wrapper's
 * callbacks. The request and parsing run in the caller's coroutine, and only the callbacks are run
 * through launchUI. A token-lose status is posted on RxBus before the status is matched. Every
 * exception, including a missing request or response body, becomes an error message through
 * ExceptionHandle.
 */
package com.lorvavio.hospital.ui.home.example

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.DomainEntity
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

suspend fun CoroutineScope.getDomain1(wrapper: NetWrapper<List<DomainEntity>>, style: JsonStyle) {
    var result: List<DomainEntity>? = null
    var error:String? = null
    try{
        // A null request body throws here and lands in the catch below, so the caller gets onError
        // instead of a crash.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body ?: throw NullPointerException())
        when(response.isSuccessful){
            true ->{
                when(val body = response.body() ?: throw NullPointerException()){
                    else ->{
                        body.string().trim().toJsonObject().run {
                            val status = getString(style.statusName)
                            // This check runs before the status switch, so the TokenLose event is
                            // posted even though that same status then takes the empty branch and
                            // no callback fires.
                            if (style.tokenLoseStatusValue!=null) {
                                Log.d(
                                        "TokenLose------->",
                                        "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       " + "5"
                                )
                                if (status == style.tokenLoseStatusValue) {
                                    RxBus.BUS.post(TokenLose())
                                }
                            }
                            when(status){
                                style.successStatusValue ->{
                                    // The data field is read as text and trimmed, and an empty
                                    // string gives a null result, so neither callback runs.
                                    result = getString(style.dataName).trim().run{
                                        Log.d("httpBaseList","4")
                                        Log.d("httpBasedataString",this)
                                        when{
                                            this.length > 0 -> {
                                                Log.d("httpBaseList","5")
                                                JSON.parseArray(this, DomainEntity::class.java)
                                            }
                                            else -> {
                                                null
                                            }
                                        }
                                    }
                                }
                                // When the status equals the token-lose value, result and error
                                // both stay null and the wrapper hears nothing.
                                style.tokenLoseStatusValue ->{}
                                else ->{
                                    Log.d("httpBaseList","7")
                                    error = getString(style.messageName)
                                }
                            }
                        }
                    }
                }
            }
            else -> error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e:Exception) {
        // Request, status-code, parsing and null-body failures all end here, and ExceptionHandle
        // turns each into its message text.
        error = ExceptionHandle.handleException(e).msg
    }
    // Each callback runs only if its value is non-null, and join makes this function return only
    // after the UI block has finished.
    launchUI { result?.let { wrapper.onSuccess(it) } ; error?.let { wrapper.onError(it) } }.join()
}
