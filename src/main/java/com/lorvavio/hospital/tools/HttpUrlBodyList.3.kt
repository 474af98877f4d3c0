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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * 请求列表相关协程http
 */
suspend inline fun <reified T> CoroutineScope.httpUrlBodyList(
    wrapper: NetWrapper<Any>,
    style: JsonStyle) =
    with(wrapper) {
        // Launched in GlobalScope, so cancelling the receiver scope does not stop the request or
        // its callbacks.
        GlobalScope.launch {
            //异步开始
            var result: List<T>? = null
            var error: String? = null

            try {
                // A null body throws here and, like any exception in this block, is reported
                // through onError.
                val response = HTTP.execute(method, url, body!!)

                //网络未请求成功
                if (response.isSuccessful) {
                    val json = toJsonObject(response.body()!!.string().trim())
                    val status = json.getString(style.statusName)

                    if(style.tokenLoseStatusValue != null)
                    {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue +"    status= "+status +"       5")
                        if (status == style.tokenLoseStatusValue) {
                            // A token-lost status posts the event but sets neither result nor
                            // error, so no callback runs for it.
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
                            // A parse failure is caught below and reported through onError
                            // instead.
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
                    // Wrapping the non-2xx response in HttpException gives it the same message
                    // mapping as thrown errors.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                //异常全局统一处理
                error = ExceptionHandle.handleException(e).msg
            }

            // At most one of result and error is set, so at most one callback runs; join keeps the
            // job alive until it has.
            launchUI {
                result?.let { onSuccess.invoke(it) }
                error?.let { onError.invoke(it) }
            }.join()
        }
    }
