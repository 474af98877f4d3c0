/*
 * Calls HTTP.execute with the wrapper's method, url and body, then parses the reply as JSON and
 * posts a TokenLose event on RxBus when errcode matches style.tokenLoseStatusValue. When "success"
 * is true, the field named by style.dataName is parsed as an object, and its "data_list" is read
 * as a list of T. Otherwise the text under style.messageName is kept as the error. The result is
 * handed back through onSuccess or onError inside launchUI, and the call waits for that block to
 * finish.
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
 * <T>JSON对象的类型
 */
suspend inline fun <reified T> httpList32(wrapper: NetWrapper<Any>, style: JsonStyle) {

    //定义局部成功、失败的回调变量
    var success: List<T>? = null
    var error: String? = null

    // Any failure in here, such as a missing body, a bad JSON string or a failed parse, ends in
    // the catch and becomes error text.
    try {
        val method = wrapper.method
        val url = wrapper.url
        val body = wrapper.body!!
        //通过HTTP工具类执行网络请求
        val response = HTTP.execute(method, url, body)
        // A non-2xx response is wrapped in retrofit's HttpException so that ExceptionHandle can
        // give it the same message mapping as thrown errors.
        if (response.isSuccessful){
            //1.请求成功，获取请求内容
            //String ---> JsonObject
            val json = response.body()!!.string().trim().toJsonObject()

            //如果外部定义了token失效的状态（如果没定义就不判断token失效）
            if (style.tokenLoseStatusValue != null){
                //如果token失效，则发布一个通知
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${json.getString("errcode")}       5")
                if (json.getString("errcode") == (style.tokenLoseStatusValue)) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            //2.判断请求成功或失败
            if (json.getBoolean("success")) {
                val dataName = json.getString(style.dataName)

                //3.组装请求成功的数据
                //String ---> JsonObject
                val dataO =  dataName.trim().toJsonObject()
                val dataListO = dataO.getString("data_list") //有数据
                // Only an empty string counts as no data. In that case neither callback is
                // invoked.
                if (dataListO.length>0){
                    Log.d("httpBaseList", "5")
                    //String ---> JsonArray ---> String>>data_list
                    val datasList = dataO.getString("data_list")
                    // If parseArray throws, success stays null and the catch sets the error
                    // instead.
                    success = JSON.parseArray(datasList, T::class.java)
                }else { //无数据
                    success = null
                }
            } else {
                //5.错误
                error = json.getString(style.messageName)
            }
        }else{
            //1.请求失败，捕获异常，并获取异常说明
            //HttpException ---> ErrorResponse/ErrorResult
            val e = ExceptionHandle.handleException(HttpException(response))
            //将相关的错误版本赛给变量
            error = e.msg
        }
    }catch (e: Exception) { //解析错误
        val e = ExceptionHandle.handleException(e)
        //将相关的错误版本赛给变量
        error = e.msg
    }
    //协程回到UI线程，并等待回调执行完毕
    launchUI{
        // The two checks are separate, but the try block never sets both values, so only one
        // callback runs.
        if (success != null) { //有成功回调
            //请求成功的回调
            wrapper.onSuccess.invoke(success!!)
        }
        if (error != null) { //有失败回调
            //请求失败的回调
            wrapper.onError.invoke(error!!)
        }
    }.join()
}
