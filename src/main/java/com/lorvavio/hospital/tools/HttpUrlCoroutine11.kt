/*
 * Runs the request described by the wrapper and checks the JSON reply for a token-loss code and a
 * success flag. On success it parses the data_list inside the data field into a List<T> with
 * fastjson. It then passes either the list or an error text to the wrapper's callbacks inside
 * launchUI.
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

/**
 * 请求列表数据，用 fastjson 解析 data_list，并在主线程回调结果
 */
suspend inline fun <reified T : Any>httpUrlCoroutine11(wrapper: NetWrapper<Any>, style: JsonStyle){
    var data:List<T>?=null
    var errorMessage: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url,wrapper.body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string()
            val jsonObject = result.trim().toJsonObject()

            if(style.tokenLoseStatusValue!=null) {
                val errcode =  style.tokenLoseStatusValue
                val status = jsonObject.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue=$errcode" + "    status= " + status + "       5")
                // The errcode is compared as a string. A match only posts TokenLose on RxBus and
                // does not stop processing, so the success check below still runs.
                if(status==errcode){
                    RxBus.BUS.post(TokenLose())
                }
            }
            val isSuccess = jsonObject.getBoolean("success")
            if (isSuccess){
                val bodyStr = jsonObject.getString(style.dataName)!!
                val data1 = bodyStr.trim().toJsonObject()
                val dataList =  data1.getString("data_list")
                // An empty data_list string leaves data null, and errorMessage is also null then,
                // so neither callback runs.
                if(dataList.length>0){
                    Log.d("httpBaseList","5")
                    val listStr = data1.getString("data_list")
                    data = JSON.parseArray(listStr,T::class.java)
                }
            }else{
                errorMessage = jsonObject.getString(style.messageName)
            }

        } else {
            errorMessage = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: java.lang.Exception) {
        // Any exception from the request or the parsing, including the forced unwraps above,
        // becomes the ExceptionHandle text. Data is assigned only as the last step, so it stays
        // null here.
        errorMessage = ExceptionHandle.handleException(e).msg
    }
    // join suspends this function until the callbacks have finished.
    launchUI {
        data?.let {
            wrapper.onSuccess(it)
        }
        errorMessage?.let {
            wrapper.onError(it)
        }
    }.join()
}
