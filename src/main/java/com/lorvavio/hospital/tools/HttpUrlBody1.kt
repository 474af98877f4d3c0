/*
 * Sends the wrapper's request with its body, reads the JSON reply's status field as the style
 * names it, and parses a success reply's data field into a list of T. Any error or server message
 * is kept in msg. Both outcomes are then delivered on the UI coroutine, and join keeps execute
 * suspended until the callbacks finish.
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

/** HTTP(将 body 以 JSON 提交，返回JSON，并自动ObjectMapper) */
class HttpUrlBody1<T : Any> (private val wrapper: NetWrapper<T>,private val style: JsonStyle) {

  suspend fun execute() {
    // Stays null unless a success reply has non-empty data; with empty data msg is also null, so
    // neither callback runs.
    var result : List<T>? = null
    var msg : String?= null
    try {
      // 步骤一：创建网络请求
      val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!! )
      // 步骤二：  HTTP响应处理
      if (call.isSuccessful) {
        var json = call.body()!!.string().trim().toJsonObject()
        var resultString="";
        val status = json.getString(style.statusName)
        // token 失效时通知登录状态丢失
        if (style.tokenLoseStatusValue != null) {
          Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
          if (status == style.tokenLoseStatusValue) {
            // Posted before the when below, so the when's empty token-lose branch only keeps that
            // status from being reported as an error message.
            RxBus.BUS.post(TokenLose())
          }
        }
        when (status) {
          style.successStatusValue -> {
            resultString = json.getString(style.dataName).trim()
            Log.d("httpBaseList", "4")
            Log.d("httpBasedataString", resultString)

            if(resultString.length > 0) {
              Log.d("httpBaseList", "5")
              result =  JSON.parseArray(resultString, wrapper.clazz.java)
            }


          }
          style.tokenLoseStatusValue -> {}
          else -> {
            Log.d("httpBaseList", "7")
            msg = json.getString(style.messageName) }
        }
      } else {
        // A non-success response is wrapped as an HttpException to get the same message mapping as
        // thrown errors; a null wrapper body also ends in the catch, through the !! on the
        // request.
        msg = ExceptionHandle.handleException(HttpException(call)).msg
      }
    } catch (e: Exception) {
      msg = ExceptionHandle.handleException(e).msg
    }
    // http响应通知
    launchUI {
      result?.let {
        wrapper.onSuccess(it)
      }
      msg?.let {
        wrapper.onError(it)
      }
    }.join()
  }






}
