/*
 * Fetches a list of expert talks using the request settings held in the wrapper and the response
 * layout given by style. The status field decides the branch: the success code parses the data
 * field as a JSON array, the token-lose code posts a TokenLose event and triggers no callback, and
 * any other code reports the server's message.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

suspend fun getTalksHttpBaseListBody2(wrapper: NetWrapper<List<HomeExpertTalkEntity>>, style: JsonStyle) {
    var successBean: List<HomeExpertTalkEntity>? = null
    var error: String? = null

    try {
        val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (call.isSuccessful) {
            val body = call.body()!!
            // Reading the body as a string consumes it, so it is parsed only once here and only
            // the parsed object is used afterwards.
            val response = body.string().trim().toJsonObject()
            val status = response.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                //如果status等于tokenLose状态码
                if (status == style.tokenLoseStatusValue) {
                    //发送全局通知，已登出
                    RxBus.BUS.post(TokenLose())
                }
            }

            when (status) {
                //当执行转换之后，返回状态码如果等于成功状态码
                style.successStatusValue -> {

                    //获取到当前返回的数据
                    val dataString = response.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString", dataString)
                    when(dataString.isNotEmpty()){
                        true -> {
                            Log.d("httpBaseList","5")
                            // A malformed array makes parseArray throw, and that exception lands
                            // in the catch block and becomes the error message instead of a
                            // success.
                            successBean = JSON.parseArray(dataString, HomeExpertTalkEntity::class.java)
                        }
                        false -> {
                            successBean = null
                        }
                    }

                }
                else -> {
                    if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList","7")
                        error = response.getString(style.messageName)
                    }
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(call)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // Only the catch block and the non-success branch set error, and only the success branch sets
    // successBean, so at most one callback runs. The join call keeps the caller suspended until
    // that callback has finished.
    launchUI {
        //成功的回调和错误的回调
        successBean?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
