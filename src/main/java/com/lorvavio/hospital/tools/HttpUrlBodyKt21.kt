/*
 * Sends the request described by the wrapper, reads a JSON envelope whose field names and status
 * values come from the style, and turns a successful data field into a list of generic objects.
 * Token loss is announced on RxBus, other statuses and failures become an error message, and any
 * result or error is passed to the wrapper's callbacks inside launchUI. The function suspends
 * until that block finishes.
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

suspend fun requestWithStyle21(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<Any>? = null
    var errorMsg: String? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val text = response.body()!!.string().trim().toJsonObject()
            val status = text.getString(style.statusName)

            // Token loss is checked separately and first, so a status equal to both the token-loss
            // and success values posts TokenLose and also parses data.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=" + style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    //当前token无效，请重新登录
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {

                val dataString = text.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                data =
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                       // parseArray expects a JSON array here; a blank data field instead leaves
                       // data null, and no callback runs.
                       JSON.parseArray(dataString,Any::class.java)
                    }
                    else null
            }else
                if (status != style.tokenLoseStatusValue){
                   Log.d("httpBaseList", "7")
                    errorMsg = text.getString(style.messageName)
                }

        }else
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.let { wrapper.onSuccess.invoke(it) }
        errorMsg?.let { wrapper.onError.invoke(it) }
    }.join()
}
