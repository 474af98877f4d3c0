/*
 * Loads a list of common-problem entities over HTTP using the wrapper's method, URL and body, then
 * reads the JSON reply through the field names configured in the style. load() collects its
 * outcome into two locals, list and error, inside one try block. Only after that block ends does
 * it deliver the outcome through the wrapper's callbacks on the UI side, and it waits for that
 * delivery.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

class AppointDescribeListRequest1(private val wrapper: NetWrapper<List<CommonProblemEntity>>,private val style: JsonStyle) {

    suspend fun load() {
        var list: MutableList<CommonProblemEntity>? = null
        var error: String? = null
        try {
            with(wrapper) {
                // If the wrapper's body is null, body!! throws before the call is made, and the
                // catch below turns that into an error message.
                val response = HTTP.execute(method, url, body!!)

                if (response.isSuccessful) {
                    /**
                     * 服务器返回整体格式
                     * 状态码由style.statusName属性配置
                     * 响应消息由style.messageName属性配置
                     * 响应体内容由style.dataName属性配置
                     */
                    val text = response.body()!!.string()
                    val jsonObject = text.trim().toJsonObject()
                    val status = jsonObject.getString(style.statusName)

                    // The TokenLose event is posted to the bus before the success check. For that
                    // status, the branches below set neither list nor error.
                    if (style!!.tokenLoseStatusValue != null){
                        Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue + "    status= " + status+"       5")
                        if (status == style.tokenLoseStatusValue){
                            RxBus.BUS.post(TokenLose())
                        }
                    }

                    if (status == style.successStatusValue) {
                        val dataString = jsonObject.getString(style.dataName)
                        val text1 = dataString.trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString",""+text1)
                        // Only data that is non-blank after trimming is parsed. For example, " []
                        // " yields an empty list and still reaches onSuccess, while data of only
                        // spaces leaves list null and no callback fires.
                        list = if (text1.length > 0) {
                            Log.d("httpBaseList","5")
                            JSON.parseArray(text1, CommonProblemEntity::class.java)
                        }else {
                            null
                        }
                    }else {
                        // Skipping the message for the token-lose status leaves the bus event as
                        // the only signal for that reply.
                        if (status !=  style!!.tokenLoseStatusValue){
                            Log.d("httpBaseList","7")
                            error = jsonObject.getString(style.messageName)
                        }
                    }
                } else {
                    /**
                     * http请求失败，进入该流程
                     * 获取的错误信息来自 [ExceptionHandle.handleException]
                     */
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            }
        } catch (e: Exception) {
            /**
             * 请求或数据解析出错
             */
            error = ExceptionHandle.handleException(e).msg
        }

        /**
         * 将成功或失败的消息传达到页面
         */
        launchUI {
            // On every path at most one of list and error is set, so at most one callback runs.
            // join() keeps load() from returning before delivery ends.
            list?.let { wrapper.onSuccess(it) }
            error?.let { wrapper.onError(error!!) }
        }.join()
    }
}
