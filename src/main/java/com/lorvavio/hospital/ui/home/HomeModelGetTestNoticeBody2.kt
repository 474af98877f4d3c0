/*
 * Follows the same request-and-parse flow as the other notice-body loader. It executes the
 * NetWrapper request, checks the JsonStyle status field, parses the data field into
 * CommonProblemEntity objects on success, and posts TokenLose on a token-lose status. Non-success
 * HTTP replies and exceptions turn into a message through ExceptionHandle.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

internal suspend fun homeModelGetTestNoticeBody2(wrapper: NetWrapper<List<CommonProblemEntity>>, style: JsonStyle) {
    var result: List<CommonProblemEntity>? = null
    var error: String? = null

    try {
        // The non-null assertions here and on the response body throw NullPointerException, which
        // the catch turns into an error message.
        val originData = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (originData.isSuccessful) {
            val origin = originData.body()!!.string()
            val ret = origin.trim().toJsonObject()

            val status = ret.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
            }

            if (status == style.successStatusValue) {
                // If the data key is missing, getString returns null and trim throws, which is
                // reported as an error rather than as an empty result.
                val dataString = ret.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)

                val dat = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, CommonProblemEntity::class.java)
                } else {
                    null
                }

                // result is assigned last in the try, so no exception can follow it, and at most
                // one of result and error is non-null.
                result = dat
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = ret.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(originData)).msg
        }
    } catch (exp: Exception) {
        error = ExceptionHandle.handleException(exp).msg
    }

    // onSuccess receives the list as parsed, and error is set only when result stayed null.
    val job = launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }
    job.join()
}
