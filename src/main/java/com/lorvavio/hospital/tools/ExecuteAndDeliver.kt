/*
 * Sends the wrapper's request once through HTTP.execute, reads the JSON reply using the field
 * names held in the given JsonStyle, and passes the outcome to the wrapper's callbacks inside
 * launchUI. At most one callback gets a value. result is set only on the success status, and
 * errorMsg only on the other branches or on a caught exception. The function returns only after
 * that block has finished.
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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

/**
 * T is reified so that the data field can be parsed into the caller's class at run time, which
 * requires the function to be inline.
 */
suspend inline fun <reified T> NetWrapper<Any>.executeAndDeliver(style: JsonStyle){

    val wrapper = this // 当前的NetWrapper
    var result: Any? = null // 用于成功时的数据
    var errorMsg: String? = null // 错误信息
    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val responseString = response.body()!!.string()
            var jsonObject: JSONObject = responseString.trim().toJsonObject()

            val status: String = jsonObject.getString(style.statusName)
            if(style.tokenLoseStatusValue !=null) {
               Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue +"    status= "+status+"       4")
            }

            // If the status is the success value but the data field is blank after trimming,
            // result stays null, so neither callback runs.
            if (status == style.successStatusValue ) {
                val dataString: String =
                    jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString",dataString);
                result = if (dataString.isNotEmpty()) {
                    JSON.parseObject(dataString, T::class.java)
                } else {
                    null
                }
            }else if(status ==style.tokenLoseStatusValue){
                // Token loss is posted on the bus instead of being reported as an error, so the
                // wrapper gets no callback.
                RxBus.BUS.post(TokenLose())
            }
             else {
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception thrown in the try block becomes an onError message. This includes the !!
        // checks, reading the status and parsing.
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { wrapper.onSuccess.invoke(it) }
        errorMsg?.let { wrapper.onError.invoke(it) }
    }.join() // join等待协程中的任务执行完毕

}
