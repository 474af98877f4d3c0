/*
 * Sends the request held by the NetWrapper, reads the JSON reply using the field names in the
 * JsonStyle, and turns it into either a list of CouponListEntity or an error message. Both
 * outcomes are only gathered first and then delivered inside launchUI, and join makes the function
 * wait until onSuccess or onError has run.
 */
package com.lorvavio.hospital.ui.mine

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.CouponListEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

/** 执行 */
suspend fun NetWrapper<List<CouponListEntity>>.checkUpCouponsBody1(style: JsonStyle) {
    var result :List<CouponListEntity>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val content = response.body()!!.string()
            val json = content.trim().toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                // A token-lost status is broadcast as TokenLose, and the else branch below sets no
                // error for it, so onError is not called.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString","${dataString}")
                // A blank data field leaves both result and error null, so no callback runs at
                // all.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(
                        dataString,
                        CouponListEntity::class.java
                    )
                }
            } else {
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    error = json.getString(style.messageName)
                }
            }

        } else {
            // Non-2xx replies are wrapped as HttpException so ExceptionHandle builds their message
            // like a thrown error.
            val e = HttpException(response)
            error = ExceptionHandle.handleException(e).msg
        }

    } catch (e: Exception) {
        // Any failure, including the null request or response body rejected by !!, becomes a
        // handled message.
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { onSuccess(result!!) }
        error?.let { onError(error!!) }
    }.join()
}
