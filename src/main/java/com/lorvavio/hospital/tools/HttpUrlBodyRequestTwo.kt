/*
 * Sends one request through HTTP.execute and interprets the JSON reply using the field names and
 * status values held in a JsonStyle. The result goes to the NetWrapper's callbacks, with at most
 * one of them called per request. Each function reads the status first, posts TokenLose when the
 * status marks a lost token, and on success parses the data field as an array. requestListTwo maps
 * elements to its reified type E, while httpUrlBodyRequestTwo keeps them as Any. Callbacks are
 * invoked from launchUI, and the returned job is joined so the caller resumes only after they
 * finish.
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
import kotlinx.coroutines.CoroutineScope

/**
 * 基于Retrofit封装的网络请求引擎工具类
 */
suspend inline fun <reified E : Any> HTTP.requestListTwo(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var data: List<E>? = null
    // Set only by a business error message, a non-successful response or a caught exception.
    var err: String? = null
    try {
        // A missing request body fails here through the non-null assertion and ends up as an
        // onError message via the catch.
        val response = execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            // 返回数据
            val rawData = response.body()!!.string()
            // 返回状态判别
            val dataObject = rawData.trim().toJsonObject()

            val status = dataObject.getString(style.statusName)

            // This check happens ahead of the when below, so the bus event goes out even though
            // that branch does nothing.
            if(style.tokenLoseStatusValue != null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if(status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            // Order matters: success is checked before token loss. When status and
            // tokenLoseStatusValue are both null, the empty branch is taken and the request ends
            // silently.
            when (status) {
                style.successStatusValue -> {
                    val dataString = dataObject.getString(style.dataName).trim();
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString",dataString)
                    // For example, an empty data string gives data = null with err still null, so
                    // no callback is invoked.
                    data = if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")
                        JSON.parseArray(dataString, E::class.java)
                    } else {
                        null
                    }
                }
                // Only the bus event reports this case; both locals stay null.
                style.tokenLoseStatusValue -> {

                }
                else -> {
                    Log.d("httpBaseList", "7")
                    // Any status other than success or token loss is reported with the server's
                    // message field.
                    err = dataObject.getString(style.messageName)
                }
            }
        } else {
            // An unsuccessful HTTP code is converted by ExceptionHandle without reading the body.
            val exception = ExceptionHandle.handleException(HttpException(response))
            err = exception.msg
        }
    } catch (e: Exception) {
        // Catches JSON and parse errors too, so a bad reply is reported as text rather than
        // propagating to the caller.
        val exception = ExceptionHandle.handleException(e)
        err = exception.msg
    }
    //返回处理
    launchUI {
        // The two lets are mutually exclusive here, because data is written only after parsing
        // succeeds.
        data?.let {
            wrapper.onSuccess.invoke(it)
        }
        err?.let {
            wrapper.onError.invoke(it)
        }
    }.join()
}


suspend fun CoroutineScope.httpUrlBodyRequestTwo(methodMap:NetWrapper<Any>,style: JsonStyle) {
    var result: MutableList<*>? = null
    var error: String? = null
    try {
        val response=   HTTP.execute(methodMap.method,methodMap.url,methodMap.body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()
            val jsonObject = dataString.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val data = jsonObject.getString(style.dataName)
                val datatString = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", datatString)
                result = if (datatString.length > 0) {
                    Log.d("httpBaseList", "5")
                    // With Any as the element class, callers receive fastjson's generic objects
                    // and must convert them themselves.
                    JSON.parseArray(datatString, Any::class.java)
                } else {
                    null
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = jsonObject.getString(style.messageName)

            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run outside the try, so exceptions they raise reach the caller instead of being
    // reported through onError.
    launchUI {
        result?.let { methodMap.onSuccess.invoke(it) }
        error?.let {
            methodMap.onError.invoke(it)
        }
    }.join()

}
