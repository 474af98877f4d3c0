/*
 * Sends wrapper.params through HTTP.execute and reads a reply whose status field, named by
 * JsonStyle, decides between parsing the data field as a JSON array into List<Any> and reporting
 * the message field. Outcomes are held locally and delivered afterwards to the NetWrapper
 * callbacks inside launchUI, joined before returning.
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
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

/**
 * Describe:处理http请求，获取 List<T> ，结果是普通的，例：content
 *        {
  "status": "0000",
  "data": [],
  "message": 获取数据成功！
 }

 */
/*
 * 函数httpBaseListHandler，CoroutineScope的扩展函数，
 * 参数NetWrapper,JsonStyle
 */
public suspend fun CoroutineScope.httpBaseListHandler(wrapper: NetWrapper<Any>, style: JsonStyle) {

    var errorMsg: String? = null
    var result: List<Any>? = null

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)

        if (response.isSuccessful()) {
            val responseData = response.body()!!.string().trim().toJsonObject()
            // Status is compared as a string, so the JsonStyle values must match the server text
            // exactly, e.g. "0000".
            val status = responseData.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    // Posting TokenLose does not stop handling; the checks below still run.
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = responseData.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // An empty data string leaves result null, so with no error set neither callback
                // runs.
                if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }
            } else if(status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    errorMsg = responseData.getString(style.messageName)

                }


        } else {
            errorMsg =ExceptionHandle.handleException(HttpException(response)).msg

        }

    } catch (ex: Exception) {
        // Network failures, a null body and JSON parsing errors all end up here.
        errorMsg = ExceptionHandle.handleException(ex).msg
    }
    launchUI {
        if (result != null) {
            wrapper.onSuccess(result!!)
        }

        if (errorMsg != null) {
            wrapper.onError(errorMsg!!)
        }

    }.join()

}
