/*
 * Sends the request body through HTTP.execute and turns a reply carrying a success flag and
 * data.data_list into a List<Any>. Parsing only fills local result or errorMsg; the NetWrapper
 * callbacks run afterwards inside launchUI, and join makes the function return after they finish.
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

/**
 * Describe:处理http请求（请求体为body），获取 List<T> ，列表在data的data_list中，例：
 *        {
  "success": true,
  "data": { "data_list": [] },
  "message": 获取数据成功！
 }

 */
/*
 * 函数httpBaseList2Handler，CoroutineScope的扩展函数，
 * 参数NetWrapper,JsonStyle
 */
public suspend fun CoroutineScope.httpBaseList2Handler(wrapper: NetWrapper<Any>, style: JsonStyle) {

    // At most one of these becomes non-null, because result is set as the last step of the try
    // block, so at most one callback fires.
    var errorMsg: String? = null
    var result: List<Any>? = null

    try {
        // A null body throws here and is caught below, becoming an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful()) {
            val responseJsonObject = response.body()!!.string().trim().toJsonObject()

            // Token loss is read from errcode and only announced on RxBus; the success flag still
            // decides the outcome.
            if (style.tokenLoseStatusValue != null) {
                val status = responseJsonObject.getString("errcode")
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            var successStatus = responseJsonObject.getBoolean("success")

            if (successStatus) {
                val dataString = responseJsonObject.getString(style.dataName).trim()
                val dataJsonObject = dataString.toJsonObject()
                val dataStr = dataJsonObject.getString("data_list")
                // A data_list of "[]" has length 2, so onSuccess gets an empty list; an empty
                // string leaves both values null and no callback runs.
                if (dataStr.length > 0) {
                    Log.d("httpBaseList", "5")
                    result= JSON.parseArray(dataJsonObject.getString("data_list"), Any::class.java)
                }
            } else {
                    errorMsg = responseJsonObject.getString(style.messageName)

                }


        } else {
            // Non-2xx replies are wrapped in HttpException so they get the same message handling
            // as thrown errors.
            errorMsg =ExceptionHandle.handleException(HttpException(response)).msg

        }

    } catch (ex: Exception) {
        errorMsg = ExceptionHandle.handleException(ex).msg
    }
    launchUI {
        if (result != null) {
            wrapper.onSuccess(result!!)
        }

        if (errorMsg != null) {
            wrapper.onError(errorMsg!!)
        }

    }.join()

}
