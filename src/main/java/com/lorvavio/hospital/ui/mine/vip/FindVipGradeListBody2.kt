/*
 * Sends one HTTP request for the VIP grade list, reads a JSON envelope shaped by JsonStyle, and
 * hands the outcome to the NetWrapper's onSuccess or onError. The status field chooses the path:
 * the success value parses the data field into entities, the token-lost value posts TokenLose on
 * RxBus, and any other value reports the message field. Transport or parsing failures go through
 * ExceptionHandle.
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

suspend fun NetWrapper<List<UpdateVipEntity>>.findVipGradeListBody2( style: JsonStyle)  {

    // Neither value is set on a token-lost status or an empty data string, and then no callback
    // runs.
    var resultData: List<UpdateVipEntity>? = null
    var errorMsg: String? = null

    try {
        // A null body makes !! throw, and the catch below reports that through onError.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string()
            // 解析业务数据
            val json = result.trim().toString().toJsonObject()
            // 解析业务状态码
            val status = json.getString(style.statusName)
            // 判断token失效 并且 抛出TokenLose ok
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status"+"       5")
                // Posting happens whatever the success value is, so every RxBus subscriber sees
                // the same TokenLose event.
                if (status == style.tokenLoseStatusValue) {
                    // Token 失效 抛出 TokenLose 每一个业务模块都能订阅到 数据一样
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                // 解析业务数据字段  如 data
                val dataString =json.getString(style.dataName).trim().toString()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // For example, a data field holding only whitespace trims to "" and gives no
                // callback.
                if(dataString==""  || dataString.length ==0){
                    resultData =null
                }else{
                    Log.d("httpBaseList","5")
                    resultData = JSON.parseArray(dataString, UpdateVipEntity::class.java)
                }
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList","7")
                errorMsg = json.getString(style.messageName)
            }
        } else {
            // For a non-2xx status, HttpException wraps the response and ExceptionHandle supplies
            // the text.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }

    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // The callbacks run inside launchUI, and join keeps this function suspended until they have
    // run.
    launchUI {
        resultData?.let { onSuccess(it) }
        errorMsg?.let { onError(it) }
    }.join()
}
