/*
 * Runs the request in a NetWrapper and reads the reply as a generic JSON object whose field names
 * come from the JsonStyle. The status field is compared with the style's token-lose and success
 * values. On success the data field is parsed again by fastjson and passed to onSuccess; otherwise
 * the message field goes to onError. Failures and exceptions become messages through
 * ExceptionHandle, and the callbacks run on the UI dispatcher before the function returns.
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


suspend fun httpUrlBody307(wrapper: NetWrapper<Any>, style: JsonStyle) {
   var returnData: Any? = null
   var errorMsg: String? = null
   try {
      val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
      if (response.isSuccessful) {//请求成功 就可以获得数据了
         val httpString = response.body()!!.string()
         val httpResult = httpString.trim().toString().toJsonObject()
         // Status is read as text and compared with == against both style values below, so it must
         // equal them exactly.
         val status = httpResult.getString(style.statusName)
         if (style.tokenLoseStatusValue != null) {
            Log.d("TokenLose------->",
                  "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       4")
            if (status == style.tokenLoseStatusValue) {
               RxBus.getBUS().post(TokenLose())
            }
         }
         if (status == style.successStatusValue) {
            // The data field is read as text and trimmed before it is parsed, so surrounding
            // whitespace alone counts as empty.
            val httpCode = httpResult.getString(style.dataName).trim()
            Log.d("httpBasedataString", "" + httpCode)
            // A success reply with empty data, such as "data": "", leaves returnData null, so
            // onSuccess is not called and, with errorMsg also null, no callback fires.
            returnData = if (httpCode.isNotEmpty()) {
               JSON.parseObject(httpCode, Any::class.java)
            } else {
               null
            }
         } else if(style.tokenLoseStatusValue != null && status == style.tokenLoseStatusValue){
            // TokenLose has already been posted above; no error message is reported.
         }else{
            errorMsg = httpResult.getString(style.messageName)
         }
      } else {
         errorMsg = ExceptionHandle.handleException(
                 HttpException(response)).msg
      }
   } catch (e: Exception) {
      errorMsg = ExceptionHandle.handleException(e).msg//如果发生异常就会处理异常
   }
   //协程调度器UI 主线程回调
   launchUI {
      returnData?.let { wrapper.onSuccess.invoke(it) }//过滤数据成功 Any
      errorMsg?.let { wrapper.onError.invoke(it) }//出现异常或者服务器返回不在自己管理的范围内 返回it: String
   }.join()
}
