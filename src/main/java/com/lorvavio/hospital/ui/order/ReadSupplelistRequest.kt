/*
 * Sends one HTTP request taken from a NetWrapper and converts the JSON answer into a list of
 * ProduceTimeEntity. After the body is parsed, an "errcode" equal to style.tokenLoseStatusValue is
 * broadcast as a TokenLose event. The "success" flag then decides whether data or a message is
 * read. The data comes from the "data_list" field inside the object stored under style.dataName.
 * Errors from the HTTP layer or from parsing become a message through ExceptionHandle, and
 * whichever value was set reaches the wrapper's callbacks.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

internal suspend fun readSupplelistRequest(wrapper: NetWrapper<List<ProduceTimeEntity>>, style: JsonStyle) {
    var result: List<ProduceTimeEntity>? = null
    var error: String? = null
    try {
        var response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            var resultStr = response.body()!!.string()
            var jsonObject = resultStr.trim().toJsonObject()
            //token丢失的回调处理
            if (style.tokenLoseStatusValue != null) {
                var tokenLoseStatusValue = style.tokenLoseStatusValue
                var status = jsonObject.getString("errcode")
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${tokenLoseStatusValue}    status= ${status}       ${5}"
                )
                // Posting TokenLose does not stop processing; the reply is still read for success
                // or failure.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            var isSuccess = jsonObject.getBoolean("success")
            if (isSuccess) {
                var resultJson = jsonObject.getString(style.dataName)
                var resultJsonObject = resultJson.trim().toJsonObject()
                var resultItemStr = resultJsonObject.getString("data_list")
                // When "data_list" is an empty string, result and error both stay null and no
                // callback fires.
                if (resultItemStr.length > 0) {
                    Log.d("httpBaseList", "${5}")
                    var dataListStr = resultJsonObject.getString("data_list")
                    result = JSON.parseArray(dataListStr, ProduceTimeEntity::class.java)
                } else {
                    result = null
                }
            } else {
                error = jsonObject.getString(style.messageName)
            }

        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Exceptions from the request, a null body or bad JSON all land here and are reported
        // through onError.
        error = ExceptionHandle.handleException(e).msg
    }
    //最终的返回在主线程
    launchUI {
        // Because of the join below, this function returns only after onSuccess or onError has
        // finished.
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
