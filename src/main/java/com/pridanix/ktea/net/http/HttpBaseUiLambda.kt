/*
 * Runs the request a NetWrapper describes, reads the JSON envelope using the field names in the
 * JsonStyle, and passes either a T or an error text to the wrapper's callbacks on the UI thread,
 * suspending until they finish.
 */
package com.pridanix.ktea.net.http

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

internal suspend inline fun <reified T : Any> CoroutineScope.httpBaseUiLambda(wrapper: NetWrapper<T>, style: JsonStyle) {
    var result: T? = null
    var error: String? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
        if (response.isSuccessful) {
            val text = response.body()!!.string()
            with(text.trim().toJsonObject()) {
                val code = getString(style.statusName)

                // This check fires only when a token-lost value is configured, and processing
                // continues below, so the same response still yields a result or an error.
                if (style.tokenLoseStatusValue?.let { code == style.tokenLoseStatusValue } == true) {
                    RxBus.BUS.post(TokenLose())
                }

                if (code == style.successStatusValue) {
                    val data: String = getString(style.dataName) ?: ""
                    // Blank data on success leaves result null, so neither callback runs.
                    result = if (data.trim().isNotEmpty()) {
                        JSON.parseObject<T>(data.trim(), T::class.java)
                    } else
                        null
                } else {
                    error = getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception, including a null body or a parse failure, ends here with a fixed message.
        error = "错误:请检查网络连接后重试"
    }
    // Deliver the outcome on the UI thread and wait until the callbacks have run
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
