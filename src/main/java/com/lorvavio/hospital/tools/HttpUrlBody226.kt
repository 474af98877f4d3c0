/*
 * Runs the same request-and-dispatch sequence as the other helper. It executes the wrapper's
 * request, checks the configured status field, and parses a successful data field as a JSON array
 * for onSuccess. Otherwise it sets a message for onError, taken from the reply's message field or
 * from ExceptionHandle for HTTP errors and thrown exceptions. Callbacks run only after the try
 * block has finished.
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

import retrofit2.HttpException

suspend fun httpUrlBody226(wrapper: NetWrapper<Any?>, style: JsonStyle) {
    var result: List<Any?>? = null // 请求结果
    var errorMsg: String? = null // 请求出错时的信息
    try {

        val url = HTTP.execute(
            wrapper.method,
            wrapper.url,
            wrapper.body!!
        )


        if (url.isSuccessful) {//API请求成功
            val stringbody = url.body()!!.string()

            val jsonObject = toJsonObject(stringbody.trim())
            val status = jsonObject.getString(style.statusName)

            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())

            }

            if (status.equals(style.successStatusValue)) {//请求成功
                val tokenMsg = jsonObject.getString(style.dataName).trim()

                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", tokenMsg)
                if (tokenMsg.isNotEmpty()) {
                    //用这种方法时注意判断不要多加了：status,message  data  最外
                    Log.d("httpBaseList", "5")
                    val list = JSON.parseArray(tokenMsg, Any::class.java)
                    result = list
                }
                else {
                    result = null
                }


            }
            else {// 请求异常
                // No errorMsg is set for a token-loss status, so onError is skipped and the RxBus
                // TokenLose post above is the only signal.
                if (status.equals(style.tokenLoseStatusValue)) {
                    //token丢失
                } else {
                    Log.d("httpBaseList", "7")

                    errorMsg = jsonObject.getString(style.messageName)

                }


            }
        }
        else { //API请求不成功
            // Wrapping the response in HttpException sends it through the same ExceptionHandle
            // path as thrown exceptions, so both produce errorMsg the same way.
            val httpException = HttpException(url)

            val handleException = ExceptionHandle.handleException(httpException)
            errorMsg = handleException.msg

        }

    } catch (exception: Exception) {
        val handleException = ExceptionHandle.handleException(exception)

        errorMsg = handleException.msg
    }

    //用job.join()保证最后一步：运行在ui线程的回调, 必须要在start完成后执行。
    launchUI {
        if (result != null) {
            wrapper.onSuccess(result!!)
        }
        if (errorMsg != null) {
            wrapper.onError(errorMsg!!) // 在此回调中，关闭刷新视图、弹 toast 等
        }
    }.join()
}
