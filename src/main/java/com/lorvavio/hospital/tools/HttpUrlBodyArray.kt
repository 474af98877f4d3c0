/*
 * Sends the NetWrapper's request, unwraps the JSON envelope, and delivers either the parsed
 * data_list as List<T> to onSuccess or a message to onError. Outcomes are staged in temp and err,
 * then delivered together in the launchUI block, whose join keeps the caller suspended until the
 * callbacks finish.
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

suspend inline fun <reified T> HTTP.httpUrlBodyArray(wrapper: NetWrapper<List<T>>, jsonStyle: JsonStyle) {

    var temp: List<T>? = null
    var err: String? = null

    try {
        // A null body throws here, and like any failure in this try block it ends up as an onError
        // message through the catch.
        val response = execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val s = toJsonObject(response.body()!!.string().trim())
            if (jsonStyle.tokenLoseStatusValue != null) {
                //errcode 表示 token 是否失效或丢失
                val errkey = s.getString("errcode")
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + jsonStyle.tokenLoseStatusValue + "    status= " + errkey + "       5")
                if (errkey == jsonStyle.tokenLoseStatusValue) {
                    // token 失效或丢失
                    RxBus.BUS.post(TokenLose())
                }
            }
            val isSuccess = s.getBoolean("success")
            if (isSuccess) {
                //以下为列表
                val dataName = s.getString(jsonStyle.dataName).trim();
                val dataObject = toJsonObject(dataName)
                if (dataObject.getString("data_list").length > 0) {
                    Log.d("httpBaseList", "5")
                    val dataList = dataObject.getString("data_list");
                    temp = JSON.parseArray(dataList, T::class.java)
                } else {
                    // An empty data_list leaves both temp and err null, so neither callback runs.
                    temp = null
                }
            } else {
                err = s.getString(jsonStyle.messageName)
            }

        } else {
            err = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        //根据当前值的情况
        if (temp != null) {
            wrapper.onSuccess(temp as List<T>)
        }
        if (err != null) {
            wrapper.onError(err as String)
        }

    }.join()
}
