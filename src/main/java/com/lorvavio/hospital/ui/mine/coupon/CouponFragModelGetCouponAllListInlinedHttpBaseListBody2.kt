/*
 * Performs one NetWrapper request and parses the JSON reply using the field names in a JsonStyle.
 * The reply becomes either a CouponEntity list or an error message. A token-lose status is
 * broadcast as TokenLose on RxBus. The result goes to the wrapper's onSuccess or onError inside
 * launchUI, and join waits until those callbacks have finished.
 */
package com.lorvavio.hospital.ui.mine.coupon

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.CouponEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

private suspend inline fun couponAllListInlinedHttpBaseListBody2(
    wrapper: NetWrapper<List<CouponEntity>>,
    style: JsonStyle
) {

    var result: List<CouponEntity>? = null
    var errorMessage: String? = null
    try {
        // If wrapper.body is null, the !! throws; the catch below maps that exception to an
        // errorMessage.
        val httpResult = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (httpResult.isSuccessful) {

            val originStr = httpResult.body()!!.string()
            val jsonObj = originStr.trim().toJsonObject()
            val status = jsonObj.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )

                if (status == style.tokenLoseStatusValue) {

                    //发出tokenLose消息
                    RxBus.BUS.post(TokenLose())

                }
            }

            // A token-lose status falls through both branches with nothing set, so it triggers
            // only the RxBus post and no callback.
            if (status == style.successStatusValue) {

                val dataString = jsonObj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // Empty data after trim on a success status yields no result and no error, so the
                // caller hears nothing.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(
                        dataString,
                        CouponEntity::class.java
                    ) as List<CouponEntity>?
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                errorMessage = jsonObj.getString(style.messageName)
            }
        } else {
            // HTTP failure codes are wrapped as HttpException so they share ExceptionHandle's
            // message mapping with thrown errors.
            errorMessage = ExceptionHandle.handleException(HttpException(httpResult)).msg
        }
    } catch (e: Exception) {
        errorMessage = ExceptionHandle.handleException(e).msg
    }

    // The callbacks are dispatched through launchUI, and join holds this suspend function until
    // they complete.
    launchUI {
        result?.let {
            wrapper.onSuccess.invoke(it)
        }
        errorMessage?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}
