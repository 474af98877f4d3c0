/*
 * Performs the same banner-list request flow: execute the wrapper's method, URL and body, then
 * check the status field named by JsonStyle. A success status parses the data field into
 * HomeBannerEntity objects, and a token-lose status broadcasts TokenLose through RxBus. Other
 * statuses, unsuccessful responses and exceptions produce an error string. Delivery to the wrapper
 * callbacks happens through launchUI, which the function waits on.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeBannerEntity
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

suspend fun CoroutineScope.homeBannerListBody2(
    wrapper: NetWrapper<List<HomeBannerEntity>>, style: JsonStyle
) {
    var result: List<HomeBannerEntity>? = null
    var error: String? = null
    try {
        // If wrapper.body is null, the !! throws and the exception is reported through
        // ExceptionHandle as an error.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            //如果请求成功,则解析返回内容
            val jsonString = response.body()!!.string().trim()
            //根据状态获得JSONObject
            val obj = jsonString.toJsonObject()

            //判断器状态
            val status = obj.getString(style.statusName)

            //如果有tokenLose的描写,则进行比对,成功就发送消息

            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                // The event is sent before the success comparison, whatever that comparison
                // decides.
                if (status == style.tokenLoseStatusValue) {
                    //TOKEN失效
                    RxBus.BUS.post(TokenLose())
                }
            }

            //再判断是否为成功
            if (status == style.successStatusValue) {
                val dataString = obj.getString(style.dataName)
                //得到数据部分

                val resultDataString = dataString.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", resultDataString)
                // For example, a data field of only whitespace trims to "" and yields null, so no
                // callback is called.
                result = if (resultDataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    //如果长度大于0,则解析
                    JSON.parseArray(resultDataString,HomeBannerEntity::class.java)
                } else {
                    //否则为null
                    null
                }

            } else if (status != style.tokenLoseStatusValue) {
                //如果未失效,则返回失败
                Log.d("httpBaseList", "7")
                // A token-lose status skips this branch, so the caller sees only the RxBus event
                // and no onError.
                error = obj.getString(style.messageName)
            }
        } else {
            //如果请求失败,则返回失败回调
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //如果出现异常,则返回失败回调
        error = ExceptionHandle.handleException(e).msg
    }
    //在UI线程中分发结果
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        // result is assigned only as the final step of the success branch, so the two callbacks
        // never both fire; join makes the caller wait for them.
        error?.let { wrapper.onError(it) }
    }.join()
}
