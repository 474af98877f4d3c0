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
 * Sets at most one of data and msg, so at most one callback runs. Neither runs on a token-loss
 * status or an empty data field.
 */
suspend fun NetWrapper<Any>.fetchAndDeliverSecond(style: JsonStyle) {
    var data: Any? = null
    var msg: String? = null
    try {
        // A null body throws here and reaches the catch below, which turns it into msg.
        val resp = HTTP.execute(method, url, body!!)
        if (resp.isSuccessful) {
            var dataString = resp.body()!!.string().trim()
            val jsonObject = dataString.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
                if (status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                // An empty data string leaves data null, so onSuccess is skipped.
                data =
                    if (dataString.isNotEmpty()) JSON.parseObject(dataString, Any::class.java) else null

            } else {
                if (status == style.tokenLoseStatusValue){
                    // This branch sets no msg, so token loss never reaches onError.
                    RxBus.BUS.post(TokenLose())
                }else {
                    msg = jsonObject.getString(style.messageName)
                }
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    } catch (exception: Exception) {
        // A parse failure lands here before data is assigned, so only onError fires.
        msg = ExceptionHandle.handleException(exception).msg
    }

    // Deliver the outcome on the UI thread and wait for it to finish
    launchUI {
        data?.let(onSuccess)
        msg?.let(onError)
    }.join()
}
