/*
 * Sends the request held in a NetWrapper, reads the JSON reply using the field names set in a
 * JsonStyle, and hands either a parsed list or an error message to the wrapper's callbacks on the
 * UI thread. The body is read once as a string and parsed into one object. If the style sets a
 * token-lose value and "errcode" equals it, a TokenLose event is posted on RxBus. Then the
 * "success" flag chooses between reading the "data_list" array inside the style's data field and
 * reading the style's message field. Non-2xx responses and thrown exceptions become messages
 * through ExceptionHandle, and join makes the function wait for the callbacks to finish.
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

/**
 * 描述　任务类型一：解析list+string
 */
suspend fun httpUrlListTask13(wrapper: NetWrapper<Any>, style: JsonStyle){
    // These two carry the outcome from the try block to the UI block; each path sets at most one
    // of them.
    var result: Any? = null
    var error: String? = null

    try {
        //执行http请求
        HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            .run {
                if (this.isSuccessful){
                    //http状态码200~300
                    //一切返回的内容都是字符串，我们只有得到字符串才能正确解析
                    val bodyStr = this.body()!!.string()
                    //制作解析器
                   val json = bodyStr.trim().toJsonObject()
                    if (style.tokenLoseStatusValue!=null){
                        val tolk = style.tokenLoseStatusValue
                        val status = json.getString("errcode")
                        Log.d("TokenLose------->", "tokenLoseStatusValue="+tolk+"   " +
                                " status= "+status+"       5")
                        // Posting TokenLose does not stop processing, so the success or error
                        // callback still runs after the event.
                        if (status == style.tokenLoseStatusValue){
                            //发送rxBus发送超时
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    val state = json.getBoolean("success")
                    if (state) {
                        //获取到data的json
                        val dataJson = json.getString(style.dataName).trim().toJsonObject()
                        val s = dataJson.getString("data_list")
                        // When "data_list" is an empty string, result stays null, so neither
                        // callback fires for a successful reply with no entries.
                        if (s.length>0){
                        Log.d("httpBaseList", "5")
                        val list = dataJson.getString("data_list")
                            //存在条目
                            val toJavaObject = JSON.parseArray(list, Any::class.java)
                            result = toJavaObject
                        } else {
                            //没有条目内容
                            result = null
                        }

                    } else {
                        //返回错误信息,从接口提取出来的。
                        error = json.getString(style.messageName)
                    }
                } else {
                    //错误的请求状态。HTTP请求不成功。http请求状态码不是200~300
                    error = ExceptionHandle.handleException(HttpException(this)).msg
                }
          }
    } catch (e: Exception) {
        //其他异常
        error = ExceptionHandle.handleException(e).msg
    }
    //获取结果后，回到UI线程
    launchUI {
        // At most one of these runs, because each branch above assigns only result or only error.
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
