/*
 * Sends the request a NetWrapper describes, reads the reply as a JSON envelope whose field names
 * the JsonStyle supplies, and reports the result through the wrapper's callbacks on the UI side.
 * HTTP errors and thrown exceptions become error text through ExceptionHandle.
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

suspend fun CoroutineScope.httpUrlBody104(
        netWrapper: NetWrapper<Any>,
        jsonStyle: JsonStyle) {
    var data: List<Any>? = null
    var exception: String? = null
    try {
        // A null body throws here, and the catch below turns it into error text.
        val httpUrlBody = HTTP.execute(netWrapper.method, netWrapper.url, netWrapper.body!!)
        if (httpUrlBody.isSuccessful) {

            val body = httpUrlBody.body()!!


            val jsonData = body.string().trim().toJsonObject()
            val status = jsonData.getString(jsonStyle.statusName) //解析状态名


            //单点登录异常-------可在这里监管token过期操作
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + jsonStyle.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == jsonStyle.successStatusValue) {   //解析成功状态值
                val dataString = jsonData.getString(jsonStyle.dataName)  //解析出数据值
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString.trim())
                // Blank data leaves data null, so such a success fires no callback. For example, "
                // [1,2] " trims to "[1,2]" and parses into a two-element list.
                if (dataString.trim().length > 0) {
                    //有数据
                    Log.d("httpBaseList", "5")
                    data = JSON.parseArray<Any>(dataString.trim(), Any::class.java)//解析成data

                }
            } else if (status == jsonStyle.tokenLoseStatusValue) { //不成功走tokenLose流程
            } else {
                Log.d("httpBaseList", "7")
                exception = jsonData.getString(jsonStyle.messageName)
            }
        } else {

            exception = ExceptionHandle.handleException(HttpException(httpUrlBody)).msg
        }

    } catch (httpUrlBodyException: Exception) {


        exception = ExceptionHandle.handleException(httpUrlBodyException).msg
    }

    // Join suspends until the callbacks finish. At most one callback runs, because data and
    // exception are never both set.
    launchUI {
        if (data != null)
            netWrapper.onSuccess(data)
        if (exception != null)
            netWrapper.onError(exception)
    }.join()
}
