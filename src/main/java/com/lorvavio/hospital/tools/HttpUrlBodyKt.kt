/*
 * Sends the wrapper's request, parses the body into a JavaResponse and sorts the outcome into a
 * result, an error message or a token-loss event. The matching callback then runs through
 * launchUI, and join suspends the caller until it finishes.
 */
package com.lorvavio.hospital.tools

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.JavaResponse
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

suspend fun CoroutineScope.httpBaseObject1Body(wrapper: NetWrapper<Any>) {
    var result: JavaResponse<*>? = null
    var error: String? = null

    try {
        // A null body, failed call or unparsable JSON throws here and reaches the catch below as
        // an error message.
        val execute = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (execute.isSuccessful) {
            val resp = execute.body()!!.string().trim()
            val trim = resp
            val response = JSON.parseObject(trim, JavaResponse::class.java)

            // On -555 neither result nor error is set, so no callback fires.
            if (response.code == 1) {

                result = response
            } else if (response.code == -555) {

                // 登录过期 token失效
                RxBus.BUS.post(TokenLose())
            } else {
                error = response.msg
            }
        } else {
            // Non-success statuses are wrapped so ExceptionHandle yields messages the same way as
            // for thrown exceptions.
            val exception = HttpException(execute)
            val responseThrowable = ExceptionHandle.handleException(exception)
            error = responseThrowable.msg
        }
    } catch (e: Exception) {
        val responseThrowable = ExceptionHandle.handleException(e)
        error = responseThrowable.msg
    }
    // At most one of result and error is non-null, so at most one callback runs.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
