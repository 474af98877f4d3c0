/*
 * Holds two copies of one list-request flow: a private suspend helper, and the public
 * httpUrlBodyList2, which runs the same steps inside a newly launched coroutine. Each sends the
 * NetWrapper's method, url and body through HTTP.execute and reads status, data and message by the
 * field names in JsonStyle. Each parses data into List<T> with fastjson and posts TokenLose on
 * RxBus when the status equals the token-lost value. The outcome is handed to the wrapper's
 * onSuccess or onError on the UI through launchUI.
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The caller stays suspended until the callbacks have run, because the launchUI job is joined at
 * the end.
 */
private suspend inline fun <reified T> CoroutineScope.deliverList2(wrapper: NetWrapper<List<T>>, rspJson: JsonStyle) {

    var error: String? = null
    var result: List<T>? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val resp = response.body()!!.string().trim().toJsonObject()
            val status = resp.getString(rspJson.statusName)
            if (rspJson.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + rspJson.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == rspJson.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // When tokenLoseStatusValue is null, a null status matches the silent branch, so a
            // reply with no status field reports neither success nor error.
            when (status) {
                rspJson.successStatusValue -> {
                    val dataString = resp.getString(rspJson.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString", dataString)
                    if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        result = JSON.parseArray(dataString, T::class.java)
                    }
                }
                rspJson.tokenLoseStatusValue -> {  //登录失效，不回调错误
                }
                else -> {
                    Log.d("httpBaseList", "7")
                    error = resp.getString(rspJson.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess(it) }

        error?.let { wrapper.onError(it) }
    }.join()
}


/**
 * 与httpUrlBodyList同样的处理方法
 */
suspend inline fun <reified T> CoroutineScope.httpUrlBodyList2(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) =
    with(wrapper) {
        // The coroutine starts in GlobalScope, not in the receiver scope, so cancelling the
        // caller's scope does not stop the request. The returned value is this launch's Job.
        GlobalScope.launch {
            //异步开始
            var result: List<T>? = null
            var error: String? = null

            try {
                // A null body makes body!! throw, and the catch below turns that into an error
                // message like other failures.
                val response2 = HTTP.execute(method, url, body!!)

                //网络未请求成功
                if (response2.isSuccessful) {
                    val json = toJsonObject(response2.body()!!.string().trim())
                    val status = json.getString(style.statusName)

                    if(style.tokenLoseStatusValue != null)
                    {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue +"    status= "+status +"       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }

                    //请求成功
                    if (status == style.successStatusValue) {
                        val data = json.getString(style.dataName).trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString",data)
                        //空数据不回调onSuccess，不执行解析
                        if (data.isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            result = JSON.parseArray(data, T::class.java)
                        } else {
                            result = null
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        //接口请求成功，但内部异常
                        Log.d("httpBaseList","7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response2)).msg
                }
            } catch (e: Exception) {
                //异常全局统一处理
                error = ExceptionHandle.handleException(e).msg
            }

            // Only one of result and error can be non-null, because nothing after the parse can
            // throw. Empty data with a success status invokes neither callback.
            launchUI {
                result?.let { onSuccess.invoke(it) }
                error?.let { onError.invoke(it) }
            }.join()
        }
    }
