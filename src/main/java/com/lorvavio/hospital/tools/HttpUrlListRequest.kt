/*
 * Runs the HTTP call described by the NetWrapper and parses its JSON reply, using the field names
 * that the JsonStyle supplies. It posts a TokenLose event on the RxBus when "errcode" matches the
 * configured value. The result is the "data_list" array or an error message, kept in locals until
 * the end. request() then hands that result to the wrapper's callbacks on the UI and suspends
 * until they finish.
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

class HttpUrlListRequest(private val netWrapper: NetWrapper<Any>,private val style: JsonStyle) {
    suspend fun request() {
        var dataList: List<Any>? = null
        var msg: String? = null

        try {
            val HTTP_TEST = HTTP
            val request_method = netWrapper.method
            val url = netWrapper.url
            var body = netWrapper.body

            // If the wrapper has no body, the !! throws, and the catch below turns that into an
            // error message for onError.
            val response = HTTP_TEST.execute(request_method,url,body!!)

            // 返回数据处理与校验
            if (response.isSuccessful) {
                val result = response.body()!!.string().trim()
                val jsonObject = result.toJsonObject()

               // 判断token是否失效
                // 启动校验
                if( style.tokenLoseStatusValue !=null   ){
                    val tokenLoseStatusValue = style.tokenLoseStatusValue
                    // The token check runs before "success" is read, so an expired-token reply
                    // posts TokenLose and still goes through normal success or error handling.
                    val status = jsonObject.getString("errcode")
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" +tokenLoseStatusValue+ "    status= "+ status + "       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (jsonObject.getBoolean("success")) {
                  // 请求状态成功后，分析data_list
                    var jsondata = jsonObject.getString(style.dataName)
                    // The style's data field holds nested JSON as a string, so it is parsed again
                    // before "data_list" is read.
                    var data_list = jsondata.trim().toJsonObject()
                    var datalist  = data_list.getString("data_list")
                   // 有数据的话，解析出来
                    if(datalist.length > 0){
                        Log.d("httpBaseList", "5")

                        var datalist2  = data_list.getString("data_list")

                        dataList = JSON.parseArray(datalist2,Any::class.java)

                    }
                } else {
                    msg = jsonObject.getString(style.messageName)
                }
            } else {
                // For a non-2xx status, the response is wrapped in HttpException so that
                // ExceptionHandle can map it to a message.
                msg = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            msg = ExceptionHandle.handleException(e).msg
        }

        // Neither path that sets msg assigns dataList, so at most one callback fires, and join
        // keeps request() suspended until it returns.
        launchUI {
            if (dataList != null) netWrapper.onSuccess.invoke(dataList!!)
            if (msg != null) netWrapper.onError.invoke(msg!!)
        }.join()


    }
}
