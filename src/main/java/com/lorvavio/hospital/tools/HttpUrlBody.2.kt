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

import com.alibaba.fastjson.JSONObject

import retrofit2.HttpException

suspend fun CoroutineScope.requestListFirst(wrapper: NetWrapper<Any>, style: JsonStyle){
    var result: List<Any?>? = null
    var errorMsg: String? = null
    // A null wrapper.body or response body fails with an exception inside this try, so it ends up
    // as an onError message, not a crash.
    try {
        // 发起请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        // 判断请求是否成功
        if (response.isSuccessful()) {
            // 获取服务器返回的数据，得到JSON字符串
            val json: String = response.body()!!.string().trim()
            // 解析json
            val jsonObject: JSONObject = json.toJsonObject()
            // 获取请求状态码
            val status = jsonObject.getString(style.statusName)
            // 判断登录信息是否过期
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // The TokenLose event is posted in addition to the normal handling; that status is
                // then kept out of errorMsg below, so onError is not called for it.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // 判断请求是否成功
            if (status == style.successStatusValue)
            {
                // 获取服务器返回的数据
                val data = jsonObject.getString(style.dataName)
                val dataString = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // 判断数据内容是否存在
                if (dataString.isNotEmpty())
                {
                    Log.d("httpBaseList", "5")
                    // 解析数据，统一转换为对象集合
                    result = JSON.parseArray(dataString,Object::class.java)
                } else {
                    // With empty data, neither onSuccess nor onError runs.
                    result = null
                }
            }
            else if (status != style.tokenLoseStatusValue) // 过滤TokenLose状态
            {
                Log.d("httpBaseList", "7")
                // When tokenLoseStatusValue is null this branch takes every non-success status.
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so ExceptionHandle gives them the
            // same message mapping as thrown errors.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception here, including a missing status, data or message key or an unparseable
        // array, becomes the onError message.
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // 切换到主线程，将服务器返回的结果回调给调用者
    launchUI {
        // At most one of result and errorMsg is set; both stay null for empty data or TokenLose.
        // join() holds this function until the callbacks have run.
        result?.apply(wrapper.onSuccess)
        errorMsg?.apply(wrapper.onError)
    }.join()
}

/**
 * The steps are the same as requestListFirst.
 */
suspend fun CoroutineScope.requestListSecond(wrapper: NetWrapper<Any>, style: JsonStyle){
    var result: List<Any?>? = null
    var errorMsg: String? = null
    try {
        // 发起请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        // 判断请求是否成功
        if (response.isSuccessful()) {
            // 获取服务器返回的数据，得到JSON字符串
            val json: String = response.body()!!.string().trim()
            // 解析json
            val jsonObject: JSONObject = json.toJsonObject()
            // 获取请求状态码
            val status = jsonObject.getString(style.statusName)
            // 判断登录信息是否过期
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // 判断请求是否成功
            if (status == style.successStatusValue)
            {
                // 获取服务器返回的数据
                val data = jsonObject.getString(style.dataName)
                val dataString = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // 判断数据内容是否存在
                if (dataString.isNotEmpty())
                {
                    Log.d("httpBaseList", "5")
                    // 解析数据，统一转换为对象集合
                    result = JSON.parseArray(dataString,Object::class.java)
                } else {
                    result = null
                }
            }
            else if (status != style.tokenLoseStatusValue) // 过滤TokenLose状态
            {
                Log.d("httpBaseList", "7")
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // 切换到主线程，将服务器返回的结果回调给调用者
    launchUI {
        result?.apply(wrapper.onSuccess)
        errorMsg?.apply(wrapper.onError)
    }.join()
}
