/*
 * Sends the request described by the wrapper, reads a JSON envelope whose field names and status
 * values come from the style, and turns it into either one parsed data object or an error message.
 * The result is delivered afterwards through the wrapper's callbacks inside launchUI, and the
 * function suspends until that block finishes.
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

suspend fun requestWithStyle209(wrapper: NetWrapper<Any>, style: JsonStyle) {
        var data: Any? = null
        var errorMsg: String? = null

        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val text = response.body()!!.string().trim().toJsonObject()

                val status = text.getString(style.statusName)

                if (style.tokenLoseStatusValue != null) {

                    Log.d("TokenLose------->","tokenLoseStatusValue=" + style.tokenLoseStatusValue+"    status= "+status+"       4")
                }

                // Success is tested before token loss, so a style using the same value for both
                // treats the response as success.
                if (status == style.successStatusValue) {
                    val dataString = text.getString(style.dataName).trim()

                    Log.d("httpBasedataString", dataString)
                    // A blank data field leaves data null, so neither callback runs for that
                    // response.
                    data = if (dataString.isNotEmpty()) JSON.parseObject(dataString,Any::class.java) else null
                } else if (status == style.tokenLoseStatusValue) {
                    //当前token无效，请重新登录
                    RxBus.BUS.post(TokenLose())
                } else {
                    errorMsg = text.getString(style.messageName)
                }
            } else {
                // A non-2xx response is wrapped in HttpException so ExceptionHandle builds its
                // message the same way as for thrown errors.
                errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
            }

        } catch (e: Exception) {
            errorMsg = ExceptionHandle.handleException(e).msg

        }
        // Token loss sets neither variable, so that path is reported only through the RxBus event.
        launchUI {
            data?.let { wrapper.onSuccess.invoke(it) }
            errorMsg?.let { wrapper.onError.invoke(it) }
        }.join()
}
