/*
 * Sends the wrapper's request, parses the reply as JSON using field names from style, and turns
 * the data field into a list. The result and the error text are gathered first, then handed to the
 * wrapper's callbacks in one UI block that the caller waits on.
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

suspend fun requestListBody(wrapper: NetWrapper, style: JsonStyle) {
    var t: List<Any>? = null
    var error: String? = null
    try {
        // A null body makes body!! throw; that and any parse failure become error text in the
        // catch below.
        val rsp = wrapper.run {
            HTTP.execute(method, url, body!!)
        }
        if (rsp.isSuccessful) {
            rsp.body()!!.string().trim().let {

                val json= it.toJsonObject()
                val status= json.getString(style.statusName);
                if (style.tokenLoseStatusValue!=null) {
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if(status==style.successStatusValue){
                    val rtnTxt=json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",rtnTxt)

                    // Blank data leaves t null, so no callback runs for this reply.
                    t =
                        if (rtnTxt.isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            JSON.parseArray(rtnTxt, Any::class.java)
                        } else {
                            null
                        }
                }else if(status!=style.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    error=json.getString(style.messageName)
                }
            }
        } else {
            // Non-2xx replies are wrapped so that ExceptionHandle yields their message.
            error = ExceptionHandle.handleException(HttpException(rsp)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // join suspends until the callbacks have run on the UI thread.
    launchUI {
        t?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
