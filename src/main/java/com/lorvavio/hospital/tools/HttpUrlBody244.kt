/*
 * Sends the wrapper's request through HTTP.execute, reads the JSON reply using the field names in
 * a JsonStyle, and passes a parsed result to onSuccess or error text to onError on the UI side.
 * The call suspends until they have run. The token-lose event is posted only for a status other
 * than the success value. Exceptions become error text via ExceptionHandle.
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

suspend inline fun <reified T : Any> NetWrapper<Any>.httpUrlBody244(style: JsonStyle) {
    var tServer: T? = null
    var errorText: String? = null
    try {
        val response = HTTP.execute(
            method,
            url,
            body!!
        )
        if (response.isSuccessful) {
            //解析json
            val json = response.body()!!.string().trim().toJsonObject()
            //获取code
            val status = json.getString(style.statusName)
            // This block only logs; the token-lose event is posted in the non-success branch.
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4"
                )
            }
            if (status == style.successStatusValue) {
                //data
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)

                // server端对于void方法返回值 无data数据 造成解析data返回null抛错
                tServer = if (dataString.isNotEmpty()) JSON.parseObject(dataString, T::class.java) else null
            } else {
                // This status sets no error text, so onError is not called.
                if (style.tokenLoseStatusValue == status) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    errorText = json.getString(
                        style.messageName
                    )
                }
            }
        } else {
            errorText = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorText = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        tServer?.let { onSuccess(it) }
        errorText?.let { onError(it) }


    }.join()
}
