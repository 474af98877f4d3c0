/*
 * Follows the same request and status flow as the list variant, but parses a success reply's data
 * field into a single T and posts the lost-token event from inside the when. The result or message
 * is delivered on the UI coroutine, and join keeps execute suspended until the callbacks finish.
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
class HttpUrlBody10 <T : Any> (private val wrapper: NetWrapper<T>,private val style: JsonStyle) {

  suspend fun execute() {
    var result : T? = null
    var msg : String?= null
    try {
      // 步骤一：创建网络请求
      val call = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!! )
      // 步骤二：  HTTP响应处理
      if (call.isSuccessful) {
        var json = call.body()!!.string().trim().toJsonObject()
        val status = json.getString(style.statusName)
        if (style.tokenLoseStatusValue != null) {
          Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
        }
        when (status) {
          style.successStatusValue ->  {
            val dataString = json.getString(style.dataName).trim()
            Log.d("httpBasedataString", dataString)
            // An empty data string leaves result null, and msg is also null here, so no callback
            // runs.
            result = if (dataString.length > 0) JSON.parseObject(dataString,wrapper.clazz.java) else null
          }
          // Reached only when status differs from the success value; if tokenLoseStatusValue is
          // null, this branch matches only a null status.
          style.tokenLoseStatusValue ->    RxBus.BUS.post(TokenLose())
          else ->   msg = json.getString(style.messageName)
        }
      } else {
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
