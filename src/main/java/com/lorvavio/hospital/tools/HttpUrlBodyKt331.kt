/*
 * Runs one HTTP call in a UI-launched coroutine and turns a JSON reply whose data object holds a
 * dataList array into a list for the wrapper. The status field named by statusName decides between
 * parsing data and taking the messageName text as the error. Transport failures and non-2xx
 * replies become errors through ExceptionHandle. Only after parsing ends does a joined second UI
 * coroutine call onSuccess or onError.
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

/**
 * 通用网络请求协程方法
 * @param isCancel Boolean
 * @receiver JsonStyle
 * @return Job
 */
 fun JsonStyle.httpBase331(wrapper: NetWrapper<List<Any>>, isCancel: Boolean) = launchUI(isCancel) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null wrapper.body throws here and, like any parse failure below, ends in the catch as
        // an error message.
        val resp = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (resp.isSuccessful) {
            val jsonString = resp.body()!!.string().trim()
            val json = jsonString.toJsonObject()
            val status = json.getString(this@httpBase331.statusName)

             if(tokenLoseStatusValue != null){
                val tokenLoseStatusValue1 = tokenLoseStatusValue
                // The token-loss check reads the errcode field, not statusName, and runs before
                // the success test, so a matching reply still goes on to success or error
                // handling.
                val status=json.getString("errcode")
                 Log.d("TokenLose------->","tokenLoseStatusValue=${tokenLoseStatusValue1}    status= ${status}       5")
                 if (status == tokenLoseStatusValue) {
                     RxBus.BUS.post(TokenLose())
                 }
            }
            // Any other status reaches onError with the server's messageName text.
            if (status == successStatusValue) {
                val dataString = json.getString(dataName).trim()
                val dataObject=dataString.toJsonObject()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataObject.toString())
                var list_json=dataObject.getString("dataList")
                // An empty dataList leaves result null, so with no error neither callback fires.
                if(list_json.length>0)
                {
                    Log.d("httpBaseList","5")
                    var list_json=dataObject.getString("dataList")
                    result=JSON.parseArray(list_json, Any::class.java)
                }

            } else {
                error = json.getString(messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(resp)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // deliver the outcome on the UI thread and wait for it
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        error?.let {
            wrapper.onError(it)
        }
    }.join()
}
