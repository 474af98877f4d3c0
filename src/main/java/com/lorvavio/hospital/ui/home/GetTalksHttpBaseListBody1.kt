/*
 * Sends one HTTP request from the wrapper, reads the JSON envelope using the field names and codes
 * in style, and turns it into a list of expert talks or an error message. Both outcomes are held
 * in local variables, then delivered through the wrapper's callbacks inside launchUI, and the
 * function suspends until that delivery ends.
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

suspend fun getTalksHttpBaseListBody1(wrapper: NetWrapper<List<HomeExpertTalkEntity>>, style: JsonStyle) {

    var successBean: List<HomeExpertTalkEntity>? = null
    var error: String? = null

    try {
        // The non-null assertion on the body throws when it is missing, and the catch below turns
        // that into an error message like any other failure.
        val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (call.isSuccessful) {
            val body = call.body()!!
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
                    // An empty data field leaves successBean null, so neither callback runs for
                    // that response.
                    when(dataString.isNotEmpty()){
                        true -> {
                            Log.d("httpBaseList","5")
                            successBean = JSON.parseArray(dataString, HomeExpertTalkEntity::class.java)
                        }
                        false -> {
                            successBean = null
                        }
                    }

                }
                else -> {
                    // A token-lose status has already posted its bus event, so no message is set
                    // and onError is skipped.
                    if (status != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList","7")
                        error = response.getString(style.messageName)
                    }
                }
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so that ExceptionHandle builds the
            // message the same way as for thrown exceptions.
            error = ExceptionHandle.handleException(HttpException(call)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        successBean?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
