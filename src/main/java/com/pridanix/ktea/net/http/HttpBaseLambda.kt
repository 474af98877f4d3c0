/*
 * Runs the request described by the wrapper and turns the JSON envelope of the reply into at most
 * one callback. A parsed data object goes to onSuccess, and failure text goes to onError.
 * JsonStyle supplies the names of the status, message and data fields and the status values that
 * mean success or a lost token.
 */
package com.pridanix.ktea.net.http

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class HttpBaseLambda(val wrapper: NetWrapper<Any>, val style: JsonStyle) {

    suspend operator fun invoke(scope: CoroutineScope) {
        var state: String?
        var message: String? = null
        var data: Any? = null

        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
            if (response.isSuccessful) {
                val jsonStr = response.body()!!.string().trim()
                val jsonObject = jsonStr.toJsonObject()
                state = jsonObject.getString(style.statusName)
                // A lost-token status posts the bus event and then still goes through the normal
                // branches, so onError usually gets the message field as well.
                if (style.tokenLoseStatusValue != null && state == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
                if (state == style.successStatusValue) {
                    val dataStr = jsonObject.getString(style.dataName)?.trim()
                    if (!dataStr.isNullOrEmpty()) data = JSON.parseObject(dataStr, Any::class.java)
                } else message = jsonObject.getString(style.messageName)
            } else message = ExceptionHandle.handleException(HttpException(response)).msg
        } catch (e: Exception) {
            message = "错误:请检查网络连接后重试"
        }
        data?.let { wrapper.onSuccess(it) }
        message?.let { wrapper.onError(it) }
    }
}
