/*
 * Runs the HTTP request described by a NetWrapper, reads the JSON reply using the field names in
 * JsonStyle, and turns its data field into a list of CouponEntity. A reply whose status equals the
 * token-loss value posts a TokenLose event on RxBus. The list or error message is stored in two
 * locals and delivered afterwards in one block on the UI coroutine.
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

suspend fun useCouponListHttpBody1(wrapper: NetWrapper<List<CouponEntity>>, style: JsonStyle) {
    var success: List<CouponEntity>? = null
    var err: String? = null
    try {
        // A null wrapper.body throws here; the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field yields null, so no callback runs at all.
                success = when {
                    dataString.isNotEmpty() -> {
                        Log.d("httpBaseList", "5")
                       JSON.parseArray(dataString,CouponEntity::class.java)
                    }
                    else -> null
                }
            } else {
                when {
                    // A token-loss status sets no error, so onError is skipped.
                    status == style.tokenLoseStatusValue -> {
                        // token loss was already posted on the bus above
                    }
                    else -> {
                        Log.d("httpBaseList", "7")
                        err = json.getString(style.messageName)
                    }
                }
            }
        } else {
            err = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    // join() suspends until the callbacks finish, so the function returns only after delivery.
    launchUI {
        success?.let { wrapper.onSuccess(it) }
        err?.let { wrapper.onError(it) }
    }.join()
}
