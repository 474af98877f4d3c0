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

suspend inline fun <reified T> NetWrapper<List<T>>.httpUrlBody(style: JsonStyle) {
    var resp_data: List<T>? = null
    var error: String? = null
    try {
        // A null body throws here and is caught below, arriving as onError.
        val response = HTTP.execute(method, url, body!!)

        if (response.isSuccessful) {
            val json = (response.body()!!.string()).trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val data = json.getString(style.dataName)
                val trim = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", trim)
                // Blank data leaves resp_data null, so onSuccess is not called and no error is
                // reported.
                if (trim.length > 0) {
                    Log.d("httpBaseList", "5")
                    // T is reified so its class can be handed to the parser.
                    val parse: MutableList<T> = JSON.parseArray(trim, T::class.java)
                    resp_data = parse
                }

            } else if (status != style.tokenLoseStatusValue) {
                // Reached only when status is neither success nor the token-lose value, so a
                // token-lose reply calls neither onSuccess nor onError.
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //请求失败的错误
        error = ExceptionHandle.handleException(e).msg
    }
    // join makes this function return only after the callbacks have run.
    launchUI {
        resp_data?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join() // Await 这个结果
}
