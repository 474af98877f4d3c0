/*
 * Loads a list of ExampleListEntity for a NetWrapper. It sends the wrapper's method, url and body
 * through the blocking HTTP.execute and reads the reply envelope using field names from the
 * JsonStyle. The outcome becomes either a parsed list or an error text, which is then delivered
 * through launchUI callbacks before the function returns.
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
 * @function 网络请求模版1
 */
suspend fun NetWrapper<List<ExampleListEntity>>.exampleListBody1(style: JsonStyle) {
    // Stays null when the data field is blank, so a successful but empty reply triggers neither
    // onSuccess nor onError.
    var result: List<ExampleListEntity>? = null

    var error: String? = null
    // Any exception in this block, such as a null body hitting !! or malformed JSON, becomes an
    // error message in the catch below.
    try {
        // 同步请求
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            //请求成功
            val json = toJsonObject(response.body()!!.string().trim())
            val status = json.getString(style.statusName) //拿到状态值

            // Runs only when the style defines a token-lost value; a matching status posts
            // TokenLose but records no error.
            style.tokenLoseStatusValue?.apply {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5"
                )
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
                // Reached only when the status is neither success nor token-lost; the server's
                // message field becomes the error text.
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Only one of result and error can be set, so at most one callback runs.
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
