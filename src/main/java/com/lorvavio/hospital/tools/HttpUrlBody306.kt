/*
 * Runs the request in a NetWrapper, parses the whole body into a NetResponse and delivers the
 * result through the wrapper's callbacks on the UI dispatcher. The reply's success flag decides
 * whether onSuccess gets the whole object or onError gets its msg, and HTTP errors and thrown
 * exceptions are turned into a message through ExceptionHandle.
 */
package com.lorvavio.hospital.tools

import android.util.Log

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException


suspend fun httpUrlBody306(wrapper: NetWrapper<Any>, style: JsonStyle) {
   var returnData: NetResponse<*>? = null
   var errorMsg: String? = null
   try {
      val response =
          HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
      if (response.isSuccessful) {
         val httpString = response.body()!!.string()
         val httpResult = JSON.parseObject(httpString.trim().toString(),
                                           NetResponse::class.java)
         //如果出现tokenlose 就发送TokenLose事件
         if (style.tokenLoseStatusValue != null) {
            Log.d("TokenLose------->",
                  "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${httpResult.errcode}       5")
            // TokenLose is posted whatever the success flag says, so a token-lost reply that is
            // also unsuccessful still reaches onError with its msg.
            if (httpResult.errcode == style.tokenLoseStatusValue) {
               RxBus.getBUS().post(TokenLose())
            }
         }
         if (httpResult.success) {
            returnData = httpResult//如果成功 就返回object
         } else {
            errorMsg = httpResult.msg//如果不成功 就返回错误信息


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
      returnData?.let { wrapper.onSuccess.invoke(it) }//过滤数据成功 it: NetResponse
      errorMsg?.let { wrapper.onError.invoke(it) }//出现异常或者服务器返回不在自己管理的范围内 返回it: String
   }.join()
}
