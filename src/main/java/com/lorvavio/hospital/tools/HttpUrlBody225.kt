/*
 * Sends one HTTP request described by a NetWrapper, reads the JSON reply using the field names and
 * status values in a JsonStyle, and reports the outcome through the wrapper's callbacks. The
 * locals result and errorMsg are filled during the request and read afterwards inside launchUI.
 * onSuccess runs only when result holds a list, and onError only when a message was set. A non-2xx
 * response and any exception thrown during the request or parsing both become an errorMsg taken
 * from ExceptionHandle. A token-loss status is posted on RxBus rather than passed to onError.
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

suspend fun httpUrlBody225(wrapper: NetWrapper<Any?>, style: JsonStyle) {
    var result: List<Any?>? = null // 请求结果
    var errorMsg: String? = null // 请求出错时的信息
    try {

        // A null body throws here, and the catch block below turns that into errorMsg like any
        // other failure.
        val url = HTTP.execute(
            wrapper.method,
            wrapper.url,
            wrapper.body!!
        )


        if (url.isSuccessful) {
            val stringbody = url.body()!!.string()

            val jsonObject = toJsonObject(stringbody.trim())
            val status = jsonObject.getString(style.statusName)
            // The TokenLose notice is posted whenever the configured token-loss value matches,
            // before and apart from the success check.
            style.tokenLoseStatusValue?.let {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())

            }

            if (status.equals(style.successStatusValue)) {//请求成功
                val tokenMsg = jsonObject.getString(style.dataName).trim()

                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", tokenMsg)
                // An empty data field leaves result null, so no callback runs for that reply; a
                // data string such as [1,2] becomes a two-element list.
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
                if (status.equals(style.tokenLoseStatusValue)) {
                    //token丢失，已通过 RxBus 通知
                } else {
                    Log.d("httpBaseList", "7")

                    errorMsg = jsonObject.getString(style.messageName)

                }

            }
        }
        else {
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
