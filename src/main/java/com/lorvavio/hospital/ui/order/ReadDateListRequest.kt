/*
 * Runs one HTTP request described by a NetWrapper and turns the JSON reply into a list of
 * ProduceDateEntity. The body is parsed as a JSON object and checked for a token-loss errcode. Its
 * "success" flag then picks either the data path or the error path. On the data path, the object
 * named by style.dataName is parsed again and its "data_list" array becomes the result. HTTP
 * failures and thrown exceptions become a message through ExceptionHandle, and the outcome goes to
 * the wrapper's callbacks before the function returns.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.ProduceDateEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

internal suspend fun readDateListRequest(wrapper: NetWrapper<List<ProduceDateEntity>>, style: JsonStyle) {
    var result: List<ProduceDateEntity>? = null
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
                // A matching errcode posts a TokenLose event but parsing carries on, so the
                // wrapper still gets its success or error callback below.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            var isSuccess = jsonObject.getBoolean("success")
            if (isSuccess) {
                var resultJson = jsonObject.getString(style.dataName)
                var resultJsonObject = resultJson.trim().toJsonObject()
                var resultItemStr = resultJsonObject.getString("data_list")
                // An empty "data_list" string leaves both result and error null, so neither
                // onSuccess nor onError is called.
                if (resultItemStr.length > 0) {
                    Log.d("httpBaseList", "${5}")
                    var dataListStr = resultJsonObject.getString("data_list")
                    result = JSON.parseArray(dataListStr, ProduceDateEntity::class.java)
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
        // Any failure inside the try, such as a missing body or unparsable JSON, ends here as a
        // message for onError.
        error = ExceptionHandle.handleException(e).msg
    }
    //最终的返回在主线程
    launchUI {
        // The join after this block keeps the suspend function from returning until the callbacks
        // have run.
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
