/*
 * Sends the request held in a NetWrapper and reports the result to its onSuccess or onError on the
 * UI thread. A successful JSON body is checked for a token-loss errcode, then either its data_list
 * array or its message is taken. Transport errors and exceptions are turned into messages by
 * ExceptionHandle. The UI block is joined before the function returns.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

internal suspend fun CoroutineScope.httpUrlKt29(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // Left null unless a branch below fails, and read only inside the UI block.
    var failure: String? = null

    val result: List<Any>? = try {
        val execute = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (execute.isSuccessful) {

            //获取body输出
            val bodyJson = execute.body()!!.string().trim().toJsonObject()
            //判断登录是否失效
            if (style.tokenLoseStatusValue != null) {
                val value = style.tokenLoseStatusValue
                val status = bodyJson.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+value+"    status= "+status+"       5")
                // This compares errcode against tokenLoseStatusValue before "success" is read, so
                // TokenLose is posted for any body with that code.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            //成功
            if (bodyJson.getBoolean("success")) {
                val dataJson = bodyJson.getString(style.dataName).trim().toJsonObject()
                val data_list = dataJson.getString("data_list")
                // When data_list is an empty string, the result is null and failure is unset, so
                // no callback fires. When the key is absent, length throws and the catch reports
                // it.
                if (data_list.length>0) {
                    Log.d("httpBaseList", "5")
                    val dataStr = dataJson.getString("data_list")
                    JSON.parseArray(dataStr, Any::class.java)
                } else {
                    null
                }
            } else {
                failure = bodyJson.getString(style.messageName)
                null
            }
        } else {
            failure = ExceptionHandle.handleException(HttpException(execute)).msg
            null
        }
    } catch (e: Exception) {
        // A null wrapper.body or response body also arrives here as a NullPointerException and
        // becomes failure text.
        failure = ExceptionHandle.handleException(e).msg
        null
    }

    launchUI {
        result?.apply(wrapper.onSuccess)
        failure?.apply(wrapper.onError)
    }.join()
}
