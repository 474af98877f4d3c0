/*
 * Runs one request through HTTP.execute and turns the JSON reply into either a list for onSuccess
 * or a message for onError, using the field names and status values held in jsonStyle. A reply
 * whose status equals the token-loss value posts TokenLose on RxBus and sets no error. Both
 * callbacks are invoked from launchUI, and join suspends until they have run.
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

suspend fun httpUrlBody286(netWrapper: NetWrapper<Any>,jsonStyle: JsonStyle) {
    var success: List<Any>? = null
    var error: String? = null
    try {

        val res = HTTP.execute(
            netWrapper.method,
            netWrapper.url,
            netWrapper.body!!
        )
        if (res.isSuccessful) {
            val dataUser = res.body()!!.string().trim().toJsonObject()
            val status = dataUser.getString(jsonStyle.statusName)
            // With no token-loss value configured, this block is skipped, and every non-success
            // status sets error from the message field.
            if (jsonStyle.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+status+"       "+"5")
                if (status==jsonStyle.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyle.successStatusValue) {
                val dataString = dataUser.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if (dataString.length>0){
                    Log.d("httpBaseList","5")
                    success=JSON.parseArray(dataString, Any::class.java)
                }else{
                    success=null
                }
            }else {
                // This guard keeps a token-loss reply from also reaching onError, since the bus
                // event already signals it.
                if (status!=jsonStyle.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    error=dataUser.getString(jsonStyle.messageName)
                }
            }
        }else{
            error=ExceptionHandle.handleException(
                HttpException(res)).msg
        }

    } catch (e:Exception) {
        error=ExceptionHandle.handleException(e).msg

    }
    // Both values can stay null, for example a success status with an empty data field, and then
    // the block invokes nothing.
    launchUI {
        success?.let { netWrapper.onSuccess.invoke(it) }
        error?.let { netWrapper.onError.invoke(it) }
    }.join()
}
