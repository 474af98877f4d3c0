/*
 * Sends the request held by the wrapper and reads the JSON reply. The reply's status field picks
 * the outcome: a success status yields a list of UpdateVipEntity, a token-lose status is broadcast
 * on RxBus, and any other status yields the reply's message text. HTTP failures and thrown
 * exceptions are turned into messages by ExceptionHandle. The result or the message is then passed
 * to the wrapper's callbacks on the UI coroutine.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.UpdateVipEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

suspend fun updateListBody1(wrapper: NetWrapper<List<UpdateVipEntity>>, style: JsonStyle){
    //成功数据
    var result: MutableList<UpdateVipEntity>? = null
    //失败信息
    var exeMsg: String? = null
    try {
        // If the wrapper body is null, the !! throws here, and the catch below reports that as an
        // error message like any other exception.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            var jsonStr = response.body()!!.string().trim();
            //解析响应
            val json = jsonStr.toJsonObject()
            var status = json.getString(style.statusName)
            // The token-lose event is posted before the when below, so the matching branch there
            // only has to stay silent.
            if (style.tokenLoseStatusValue != null){
                Log.d("TokenLose------->"  ,"tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= " + status+ "       5")
                if (status == style.tokenLoseStatusValue!!){
                    //通知登录失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            when (status) {
                style.successStatusValue -> {
                    var dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList"  ,"4")
                    Log.d("httpBasedataString"  ,"$dataString")
                    // An empty data string leaves result null, so a success reply with no data
                    // triggers neither callback.
                    if (dataString.length>0) {
                        Log.d("httpBaseList"  ,"5")
                        result = JSON.parseArray(dataString, UpdateVipEntity::class.java)
                    }
                }
                style.tokenLoseStatusValue -> {
                    //登录失效已在上面通知，不回调错误
                }
                else -> {
                    Log.d("httpBaseList"  ,"7")
                    exeMsg = json.getString(style.messageName)
                }
            }

        } else {
            exeMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        exeMsg = ExceptionHandle.handleException(e).msg
    }
    //在UI协程中回调
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        exeMsg?.let { wrapper.onError(it) }
    }.join()
}
