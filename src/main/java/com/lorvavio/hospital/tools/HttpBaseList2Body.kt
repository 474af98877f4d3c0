/*
 * Runs the wrapper's HTTP request, parses the JSON reply and passes either a list or an error
 * message to the wrapper's callbacks inside launchUI, waiting for that to finish. If the style
 * sets a token-lost value, a matching "errcode" posts TokenLose on RxBus, and parsing still goes
 * on. On success, the field named by dataName is parsed again as an object, and its "data_list"
 * string becomes the list. A non-2xx reply or any thrown exception becomes a message through
 * ExceptionHandle.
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

//返回列表 解析 data_list
suspend fun httpBaseList2Body(wrapper: NetWrapper<List<Any>?>, style: JsonStyle) {
    var data: List<Any>? = null  //数据实体
    var err: String? = null //错误信息
    try {
        val requestBody = wrapper.body
        // A null request body throws here, and the catch block turns it into an error message.
        val response = HTTP.execute(wrapper.method,wrapper.url,requestBody!!)
        if (response.isSuccessful) {
            response.body()!!.let { responseBody ->
                val result = toJsonObject(responseBody.string().trim())
                /**
                 * 判断是否有TokenLose状态  有就做出响应
                 */
                if (style.tokenLoseStatusValue != null) {
                    val tokenLoseStatusValue = style.tokenLoseStatusValue
                    val status = result.getString("errcode")
                    Log.d("TokenLose------->","tokenLoseStatusValue=$tokenLoseStatusValue    status= $status       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.getBUS().post(TokenLose())
                    }

                }

                //成功
                if (result.getBoolean("success")) {
                    val jsonObject= toJsonObject(result.getString(style.dataName).trim())

                    // An empty "data_list" leaves both data and err null, so neither callback
                    // runs.
                    if (jsonObject.getString("data_list").length>0){
                        Log.d("httpBaseList","5")
                        data= JSON.parseArray(jsonObject.getString("data_list"),Any::class.java)
                    }
                }
                else{
                    err = result.getString(style.messageName)
                }
            }
        } else {
            err = ExceptionHandle.handleException(HttpException(response)).msg

        }
    } catch (e: Exception) {

        err = ExceptionHandle.handleException(e).msg
    }
    //切换线程
    launchUI {
        // Data is set only on the success path and err only on the others, so at most one callback
        // fires.
        data?.let { wrapper.onSuccess(it) }
        err?.let { wrapper.onError(it) }
    }.join()
}
