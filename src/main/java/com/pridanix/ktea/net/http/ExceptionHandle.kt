package com.pridanix.ktea.net.http

import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** Turns a failed request into a message that can be shown to the user. */
object ExceptionHandle {

    class ResponseThrowable(cause: Throwable, val code: Int, val msg: String) : Exception(msg, cause)

    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val TIMEOUT_ERROR = 1003

    fun handleException(e: Throwable): ResponseThrowable = when (e) {
        is HttpException -> ResponseThrowable(e, e.code(), when (e.code()) {
            401 -> "未授权,请重新登录"
            403 -> "服务器拒绝访问"
            404 -> "请求的地址不存在"
            408, 504 -> "服务器响应超时"
            in 500..599 -> "服务器错误(${e.code()})"
            else -> "网络错误(${e.code()})"
        })
        is JSONException, is com.alibaba.fastjson.JSONException -> ResponseThrowable(e, PARSE_ERROR, "数据解析错误")
        is SocketTimeoutException -> ResponseThrowable(e, TIMEOUT_ERROR, "连接超时,请稍后重试")
        is ConnectException, is UnknownHostException -> ResponseThrowable(e, NETWORK_ERROR, "连接失败,请检查网络")
        else -> ResponseThrowable(e, UNKNOWN, "未知错误")
    }
}
