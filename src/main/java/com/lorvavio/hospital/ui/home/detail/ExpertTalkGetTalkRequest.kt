/*
 * Performs one HTTP call described by a NetWrapper and reports the outcome through the wrapper's
 * callbacks. The JSON envelope is read using field names and status values from the JsonStyle. A
 * success status parses the data field into a DetailTalkEntity, a token-lose status posts a
 * TokenLose event on RxBus, and any other status takes the message field as the error. Callbacks
 * run inside launchUI, and invoke suspends until that job finishes.
 */
package com.lorvavio.hospital.ui.home.detail

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.DetailTalkEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

private class ExpertTalkGetTalkRequest(private val wrapper: NetWrapper<DetailTalkEntity>, private val style: JsonStyle) {
    suspend operator fun invoke() {
        var result: DetailTalkEntity? = null
        var msg: String? = null
        try {
            // A null wrapper.body throws here, and the catch below turns it into an error message.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

            if (response.isSuccessful) {
                val trim = response.body()!!.string().trim()
                val jo = trim.toJsonObject()
                val code = jo.getString(style.statusName)

                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= $code       4")
                }
                if (code == style.successStatusValue) {
                    val data = jo.getString(style.dataName).trim()
                    Log.d("httpBasedataString", data)
                    // Empty data yields a null result, so neither callback fires; the token-lose
                    // branch also fires neither.
                    result = if (data.isNotEmpty()) JSON.parseObject(data, DetailTalkEntity::class.java) else null
                } else if (code == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    msg = jo.getString(style.messageName)
                }
            } else {
                // Non-2xx responses are wrapped in HttpException so ExceptionHandle builds the
                // message.
                msg = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            msg = ExceptionHandle.handleException(e).msg
        }
        launchUI {
            result?.let { wrapper.onSuccess.invoke(it) }
            msg?.let { wrapper.onError.invoke(it) }
        }.join()
    }
}
