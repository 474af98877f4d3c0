/*
 * Works like the single-object variant, except that the data field is parsed as a JSON array and
 * handed to onSuccess as a list. A non-success status sends the message field to onError. An
 * unsuccessful HTTP code sends the mapped exception text. Any thrown exception sends a fixed
 * network message.
 */
package com.pridanix.ktea.net.http

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class HttpBaseListLambda(val wrapper: NetWrapper<Any>, val style: JsonStyle) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var state: String?
        var message: String? = null
        var data: MutableList<*>? = null

        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
            if (response.isSuccessful) {
                val jsonStr = response.body()!!.string().trim()
                val jsonObject = jsonStr.toJsonObject()
                state = jsonObject.getString(style.statusName)
                if (style.tokenLoseStatusValue != null && state == style.tokenLoseStatusValue) RxBus.BUS.post(TokenLose())
                if (state == style.successStatusValue) {
                    val dataStr = jsonObject.getString(style.dataName)?.trim()
                    // A missing, empty or blank data field leaves data null, so neither callback runs for
                    // that success.
                    if (!dataStr.isNullOrEmpty()) data = JSON.parseArray(dataStr, Any::class.java)
                } else message = jsonObject.getString(style.messageName)
            } else message = ExceptionHandle.handleException(HttpException(response)).msg
        } catch (e: Exception) {
            message = "错误:请检查网络连接后重试"
        }
        // At most one callback fires, because data is set only as the last step of the success
        // branch, and message stays null there.
        data?.let { wrapper.onSuccess(it) }
        message?.let { wrapper.onError(it) }
    }
}
