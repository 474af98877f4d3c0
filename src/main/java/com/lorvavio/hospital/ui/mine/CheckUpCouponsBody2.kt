/*
 * Behaves like checkUpCouponsBody1. It runs the wrapper's request, checks the status field named
 * by the JsonStyle, and parses the data field into CouponListEntity items or takes the message
 * field as an error. The callbacks run only after the whole reply is handled, and the function
 * suspends until the launchUI block finishes.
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
suspend fun NetWrapper<List<CouponListEntity>>.checkUpCouponsBody2(style: JsonStyle) {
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
                // Besides posting TokenLose, this status is excluded from the error branch, so the
                // caller hears only the bus event.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString","${dataString}")
                // For a success status with an empty data string, result stays null and neither
                // onSuccess nor onError is invoked.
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
            // A status outside 200–299 has no JSON to read, so the message comes from
            // ExceptionHandle instead.
            val e = HttpException(response)
            error = ExceptionHandle.handleException(e).msg
        }

    } catch (e: Exception) {
        // Network errors, null bodies and parse errors all end here as an error string.
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { onSuccess(result!!) }
        error?.let { onError(error!!) }
    }.join()
}
