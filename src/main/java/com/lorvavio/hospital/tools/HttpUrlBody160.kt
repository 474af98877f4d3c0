/*
 * Sends the request in a NetWrapper, reads the response body as a JSON object laid out by a
 * JsonStyle, and turns it into a List<T> or an error message. The status field decides the
 * outcome: the success value parses the data field as an array, the token-lose value posts a
 * TokenLose event on RxBus, and any other status takes the message field. Results are kept in two
 * locals and handed over afterwards inside launchUI, where onSuccess or onError runs.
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
import com.alibaba.fastjson.JSONObject
import retrofit2.HttpException

suspend inline fun <reified T : Any> CoroutineScope.httpUrlBody160(wrapper: NetWrapper<List<T>>,style: JsonStyle) {
    /* 正常或异常信息 */
    var success: List<T>? = null
    // At most one of success and failed gets set, so at most one callback fires; a token-lose
    // status or an empty data string leaves both null and no callback runs.
    var failed: String? = null
    try {
        // A null wrapper.body makes the !! throw; the catch below turns that into a message for
        // onError.
        val response = HTTP.execute(wrapper.method , wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()
            val json: JSONObject = dataString.toJsonObject()

            json.run {
                //获取接口状态码。
                val apiStatus = json.getString(style.statusName)
                /* 配置了登录失效状态值时，检查是否登录失效 */
                if (style.tokenLoseStatusValue != null) {
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    " +
                                "status= " + apiStatus + "       " + "5"
                    )
                    if (apiStatus == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }

                //判断返回的状态码的对应值,成功的情况下直接转换成为我们需要的泛型、
                if (apiStatus == style.successStatusValue) {
                    val data = json.getString(style.dataName)
                    val dataString = data.trim()

                    Log.d("httpBaseList", "4");
                    Log.d("httpBasedataString", dataString)
                    success = if (dataString.length > 0) {
                        Log.d("httpBaseList", "5");
                        JSON.parseArray(dataString, T::class.java)
                    } else null
                } else if (apiStatus != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7");
                    // Reached only for a status that is neither the success value nor the
                    // token-lose value; if apiStatus and tokenLoseStatusValue are both null, this
                    // branch is skipped and nothing is reported.
                    failed = json.getString(style.messageName)
                }
            }
        } else {
            failed = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        failed = ExceptionHandle.handleException(e).msg
    }
    // join suspends the caller until the callback block has finished.
    launchUI {
        if (success != null) {
            wrapper.onSuccess.invoke(success!!)
        }
        if (failed != null) {
            wrapper.onError.invoke(failed!!)
        }
    }.join()
}
