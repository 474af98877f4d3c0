/*
 * Fetches the level list through the same flow as the expert list, but keeps the data field as a
 * raw fastjson JSONArray without mapping it to entity types. A token-lost status posts TokenLose
 * only in its own status branch. Errors and HTTP failures become a message passed to onError on
 * the UI coroutine.
 */
package com.lorvavio.hospital.ui.home.list

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

/**
 * 请求级别列表
 */
suspend fun fetchLevel(wrapper: NetWrapper<JSONArray>, style: JsonStyle) {
    var okResult : JSONArray? = null
    var alarm: String? = null
    try {
        // A null body throws here, and the catch below reports it through onError.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonStr = response.body()!!.string().trim()
            val jo = jsonStr.toJsonObject()
            val status = jo.getString(style.statusName)

            // 没有token失效值时不加以判断
            if (style.tokenLoseStatusValue != null) {
                // This only logs; unlike the expert list, the TokenLose event is posted in the
                // status branch below.
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
            }

            if (status == style.successStatusValue) {
                val dataString = jo.getString(style.dataName)!!.trim()
                Log.d("httpBasedataString",dataString)
                if (dataString.isNotEmpty()) {
                    // Parsing straight into JSONArray leaves each element as an untyped JSON
                    // value.
                    val levels = JSON.parseObject(dataString, JSONArray::class.java)
                    okResult = levels
                }else {
                    okResult = null
                }
            }  else if (status == style.tokenLoseStatusValue) {
                // Neither okResult nor alarm is set on this path, so no callback runs.
                RxBus.BUS.post(TokenLose()) //发送消息
            }else {
                alarm = jo.getString(style.messageName)
            }
        }else {
            alarm = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e : Exception) {
        alarm = ExceptionHandle.handleException(e).msg
    }
    //切换到主线程
    val job = launchUI {
        okResult?.apply {
            wrapper.onSuccess.invoke(this)
        }
        alarm?.apply {
            wrapper.onError.invoke(this)
        }



    }
    // Waits so that the callbacks have finished before this function returns.
    job.join()  //等待任务执行



}
