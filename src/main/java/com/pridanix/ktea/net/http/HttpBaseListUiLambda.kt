/*
 * Parses the reply into a list like the plain list variant, but delivers the outcome inside a
 * coroutine started by launchUI. It then suspends until that coroutine completes, so the callbacks
 * have finished before invoke returns.
 */
package com.pridanix.ktea.net.http

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class HttpBaseListUiLambda(val wrapper: NetWrapper<Any>, val style: JsonStyle) {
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
                    // A null field becomes an empty string, so missing, empty or blank data all
                    // skip parsing and leave both callbacks silent on a success status.
                    val dataStr = jsonObject.getString(style.dataName)?.trim() ?: ""
                    if (dataStr.isNotEmpty()) data = JSON.parseArray(dataStr, Any::class.java)
                } else message = jsonObject.getString(style.messageName)
            } else message = ExceptionHandle.handleException(HttpException(response)).msg
        } catch (e: Exception) {
            // Any exception in the try ends here with this fixed message, including the one thrown
            // for a null body and one thrown for malformed JSON.
            message = "错误:请检查网络连接后重试"
        }
        // Callbacks run on the UI dispatcher; wait for them to finish
        launchUI {
            data?.let { wrapper.onSuccess(it) }
            message?.let { wrapper.onError(it) }
        }.join()
    }
}
