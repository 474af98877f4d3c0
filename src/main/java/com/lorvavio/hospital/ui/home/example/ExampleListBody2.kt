/*
 * Performs the same request-and-parse sequence as exampleListBody1 for a NetWrapper of
 * ExampleListEntity lists. A synchronous call is made with the wrapper's method, url and body, and
 * the JSON envelope is read with JsonStyle field names. The status then selects a parsed list, an
 * error message, or only a TokenLose broadcast, and the result is handed to callbacks on the UI
 * side.
 */
package com.lorvavio.hospital.ui.home.example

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

/**
 * @packageName com.lorvavio.hospital.ui.home.example
 * @function 网络请求模版2
 */
suspend fun NetWrapper<List<ExampleListEntity>>.exampleListBody2(style: JsonStyle) {
    // Null also after a success reply with an empty data string, in which case no callback is
    // invoked.
    var result: List<ExampleListEntity>? = null
    var error: String? = null
    // A failed !! on the body, a network failure or a parse error all land in the catch and are
    // mapped by ExceptionHandle.
    try {
        // 同步请求
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            //请求成功
            val json = toJsonObject(response.body()!!.string().trim())
            val status = json.getString(style.statusName) //拿到状态值

            // Skipped when tokenLoseStatusValue is null; when it matches the status, listeners are
            // told to force logout.
            style.tokenLoseStatusValue?.apply {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                //TokenLose
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())//消息通知 强制下线
                }
            }
            if (status == style.successStatusValue) {
                //请求正常
                val dataString = json.getString(style.dataName).trim() //拿到数据
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString",dataString)
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = (JSON.parseArray(
                        dataString,
                        ExampleListEntity::class.java
                    ))
                } else {
                    result = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                // Token-lost replies are excluded here, so they produce neither an error nor a
                // result.
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callbacks have finished.
    launchUI {

        /**
         *  result 不为null 直接返回现在在主线程，可直接操作 ui 层和控件
         */

        result?.run {
            onSuccess(this)
        }
        error?.run {
            onError(this)
        }
    }.join()//.join()等待该协程运行完成
}
