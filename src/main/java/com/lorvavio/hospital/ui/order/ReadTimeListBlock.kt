/*
 * Performs the wrapper's request and turns the reply into a list of ProduceTimeEntity taken from
 * the "data_list" field inside the configured data section, or into an error message. run() sets
 * at most one of result and msg, then invokes the matching wrapper callback through launchUI. A
 * true "success" flag leads to parsing, a false one reads the configured message field, and HTTP
 * failures and exceptions go through ExceptionHandle. When "errcode" equals the style's token-lose
 * value, a TokenLose event is posted first.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.Response

class ReadTimeListBlock(private val wrapper: NetWrapper<List<ProduceTimeEntity>>, val style: JsonStyle) {

    suspend fun run() {
        var result: List<ProduceTimeEntity>? = null
        var msg: String? = null
        try {
            val method: Method = wrapper.method
            val url:String = wrapper.url
            // If the wrapper has no body this throws, and the exception ends up as the onError
            // message.
            val body = wrapper.body!!
            val response: Response<ResponseBody> = HTTP.execute(method, url, body)
            if (response.isSuccessful) {
                response.body()?.string()?.let {

                    val resultJson = it.trim().toJsonObject()
                    if (style.tokenLoseStatusValue != null) {
                        val tk=style.tokenLoseStatusValue
                        val ty=   resultJson.getString("errcode")
                        Log.d("TokenLose------->","tokenLoseStatusValue="+tk+"    status= "+ty+"       5")


                        // Posting TokenLose does not end processing; the success flag below is
                        // still read.
                        if (ty == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())

                        }
                    }

                    val status = resultJson.getBoolean("success")

                    if (status) {
                        val data_json_message = resultJson.getString(style.dataName)
                        val data_json_message_trim = data_json_message.trim()
                        val data_js = data_json_message_trim.toJsonObject()

                        // With an empty data_list neither variable is set, so the caller gets no
                        // callback at all; "[]" is non-empty and gives an empty list.
                        if (data_js.getString("data_list").length > 0) {

                            Log.d("httpBaseList", "5")

                            val dataJson :String = data_js.getString("data_list")
                            result = JSON.parseArray(dataJson, ProduceTimeEntity::class.java)

                        } else {

                            result = null
                        }
                    } else {
                        (resultJson.getString(style.messageName)).let {
                            msg = it
                        }
                    }
                } ?: apply {
                    // Only a null body or text reaches this branch; the catch block maps the
                    // exception to msg.
                    throw  NullPointerException()
                }
            } else {
                msg = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            msg = ExceptionHandle.handleException(e).msg
        }
        // join() makes run() return only after the UI-side callbacks finish.
        launchUI{
            result?.let { wrapper.onSuccess.invoke(it) }
            msg?.let { wrapper.onError.invoke(it) }
        }.join()
    }
}
