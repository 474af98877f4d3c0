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

/**
 * okhttp 对json数组实体类
 */
suspend fun httpUrlBodyList(call: NetWrapper<Any>, jsonStyle: JsonStyle) {
    var data: List<Any>? = null
    var error: String? = null

    try {

        // A null call.body throws here and is reported through onError by the catch below, as are
        // failures parsing the reply.
        val response = HTTP.execute(call.method, call.url, call.body!!)

        if (!response.isSuccessful) {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        } else {
            //获得返回数据  string 就是JSON返回的实际数据,目前要求返回结构为最外层是一个JOSN对象
            val string = response.body()!!.string().trim()
            val json = toJsonObject(string)
            //获取最外层status的字段值
            val status = json.getString(jsonStyle.statusName)
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyle.successStatusValue) {
                val dataString = json.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString", dataString)
                // Empty data leaves data null, so neither callback runs for a successful but empty
                // reply.
                data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    //解析为Any
                    JSON.parseArray(dataString, Any::class.java)
                } else null
            } else if (status != jsonStyle.tokenLoseStatusValue) {
                //token失效时不返回错误信息
                Log.d("httpBaseList","7")
                // Reached only when status is neither success nor token-lose; a token-lose reply
                // sets neither data nor error, so the caller gets only the TokenLose event.
                error = json.getString(jsonStyle.messageName)
            } else Unit
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }.also {

        // join holds the caller until onSuccess or onError has run on the UI side.
        launchUI {
            data?.let {
                call.onSuccess(it)
            }

            error?.let {
                call.onError(it)
            }
        }.join()

    }
}
