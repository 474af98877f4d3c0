/*
 * Performs the wrapper's HTTP call and sorts the JSON reply by the status field the style names. A
 * success status yields a parsed coupon list, a token-lost status is broadcast as a TokenLose
 * event, and any other status or failure becomes a message. Results reach the wrapper's callbacks
 * on the UI thread, and the function waits for them before returning.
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

suspend fun fetchReserveStateList2(wrapper: NetWrapper<List<CouponEntity>>, style: JsonStyle) {
    var datas: List<CouponEntity>? = null
    var errorMsg: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    datas = JSON.parseArray(dataString, CouponEntity::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                errorMsg = json.getString(style.messageName)
            }
        } else {
            // A non-2xx reply is wrapped as an HttpException so it gets the same message mapping
            // as thrown exceptions.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // Copying into vals lets the lambda smart-cast them, and datas and errorMsg are never both
    // set, so at most one callback runs.
    val result = datas
    val msg = errorMsg

    // Callbacks are delivered on the UI thread; wait until they have run
    launchUI {
        result?.let { wrapper.onSuccess(result) }
        msg?.let { wrapper.onError(msg) }
    }.join()
}
