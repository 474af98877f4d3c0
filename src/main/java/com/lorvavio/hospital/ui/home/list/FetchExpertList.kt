/*
 * Runs the HTTP request described by the wrapper, reads the status field named by the style, and
 * on the success status turns the data field into a list of HomeExpertEntity. A status equal to
 * the token-lost value posts a TokenLose event on RxBus. Other statuses, non-2xx responses and
 * thrown exceptions become an error message. Afterwards it hands the result to the wrapper's
 * onSuccess or onError on the UI coroutine and waits for that to finish.
 */
package com.lorvavio.hospital.ui.home.list

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeExpertEntity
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
 * 请求专家列表
 */
suspend fun fetchExpertList(wrapper: NetWrapper<List<HomeExpertEntity>>, style: JsonStyle) {
    // Filled inside the try and read in the UI block; both can stay null, for example for a
    // token-lost status or empty data, and then neither callback runs.
    var okResult : List<HomeExpertEntity>? = null
    var alarm: String? = null
    try {
        // A null wrapper body makes the !! throw; the catch below turns that into an error
        // message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val jsonStr = response.body()!!.string().trim()
            val jo = jsonStr.toJsonObject()
            val status = jo.getString(style.statusName)

            // 没有token失效值时不加以判断
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                // The event is posted here, before the status branches, so the later token-lost
                // branch has nothing left to do.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString = jo.getString(style.dataName)!!.trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // Data that is empty after trimming leaves okResult null, so onSuccess is not
                // called.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    val experts = JSON.parseArray(dataString, HomeExpertEntity::class.java)
                    okResult = experts
                }else {
                    okResult = null
                }
            }  else if (status == style.tokenLoseStatusValue) {
                // token失效已在上面发送
            }else {
                Log.d("httpBaseList","7")
                alarm = jo.getString(style.messageName)
            }
        }else {
            // Wrapping the non-2xx response in HttpException lets ExceptionHandle build its
            // message the same way it does for thrown errors.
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
    // Joining makes this suspend function return only after the callback has run.
    job.join()  //等待任务执行



}
