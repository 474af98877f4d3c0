/*
 * Fetches a list of ExampleCommentEntity through the same steps as the detail request, with one
 * difference in order: the TokenLose event is posted before the success check. The reply is read
 * as a JSON envelope whose field names come from the JsonStyle. Every outcome ends in result or
 * error, and the wrapper's callbacks are invoked on the UI thread through launchUI.
 */
package com.lorvavio.hospital.ui.home.example.detail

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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

public suspend fun listCaseCommentHttpBody(wrapper: NetWrapper<List<ExampleCommentEntity>>, style: JsonStyle) {
    //请求返回数据
    var result: List<ExampleCommentEntity>? = null
    //请求错误信息
    var error: String? = null
    try {
        //这里开始请求网络
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            //请求成功那么获取返回数据
            //1,获取整个body
            val data = response.body()!!.string()
            val json: JSONObject = data.trim().toJsonObject()
            //2.获取状态码字段
            var status: String? = null
            status = json.getString(style.statusName)
            //3.判断Token失效？
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" + "    status= ${status}" + "       5")
                if (status == style.tokenLoseStatusValue)
                    RxBus.BUS.post(TokenLose())
            }
            //4.请求成功
            if (status == style.successStatusValue) {
                //4。1根据成功字段名获取列表字段的字符串
                val result1 = json.getString(style.dataName)
                val dataString: String = result1.trim()  //去掉空格
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                //4。2字符串是否存在值
                result =
                        if (dataString.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            // The trimmed data string must hold a JSON array. An empty string
                            // yields null, and then onSuccess is not called.
                            JSON.parseArray(dataString, ExampleCommentEntity::class.java)
                        } else {
                            null
                        }
            }
            //5.状态码为错误
            else {
                // A token-lose status sets no error here, so the bus event is its only signal and
                // neither callback runs.
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }
            }
        }
        //请求不成功
        else {
            //返回错误信息
            error = ExceptionHandle.handleException((HttpException(response))).msg
        }
    }
    //请求异常
    catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    //这里面是处理网络返回的结果
    val launch = launchUI {
        //如果返回成功
        if (null != result) {
            // result is a captured var, so it needs !! because Kotlin cannot smart-cast it inside
            // the lambda.
            wrapper.onSuccess(result!!)
        }
        //如果请求失败了
        error?.apply {
            wrapper.onError(this)
        }
    }
    // Suspends until the UI block has delivered the callbacks.
    launch.join()
}
