/*
 * Executes the wrapper's request, reads the reply as JSON whose status, data and message field
 * names come from style, and parses the data field as one object. The outcome and the error text
 * are kept in locals, then delivered together through the wrapper's callbacks on the UI thread.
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

suspend fun requestObjectBody(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var t: Any? = null
    var error: String? = null
    try {
        val rsp = wrapper.run {
            HTTP.execute(method, url, body!!)
        }
        if (rsp.isSuccessful) {
            rsp.body()!!.string().trim().let {

                val json = it.toJsonObject()
                val status = json.getString(style.statusName)
                // The event is posted before branching, so token loss is announced even though its
                // branch below does nothing.
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val rtnTxt = json.getString(style.dataName).trim()
                    Log.d("httpBasedataString", rtnTxt)
                    // A data field of only spaces trims to empty, which leaves t null and fires no
                    // callback.
                    t =
                        if (rtnTxt.isNotEmpty()) {
                            JSON.parseObject(rtnTxt, Any::class.java)
                        } else {
                            null
                        }
                } else if (status == style.tokenLoseStatusValue) {
                    // token loss has already been posted above
                } else {
                    // Any status other than success or token loss reports the message field as the
                    // error.
                    error = json.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(rsp)).msg
        }
    } catch (e: Exception) {
        // A null request body, a null reply body or unparsable text all end up here as error text.
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        t?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
