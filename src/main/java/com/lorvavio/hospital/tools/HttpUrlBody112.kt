/*
 * Sends the wrapper's request with its data in the body and reports back to the wrapper's
 * onSuccess or onError, holding the caller's coroutine until that report has run. HTTP.execute
 * gives the raw response, and a successful reply is parsed as a JSON object whose status, data and
 * message fields are named by the JsonStyle argument. The collected list or message is delivered
 * on the coroutine started by launchUI, which is joined before returning.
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

//扩展httpUrlBody  包含网络请求的实体数据 body类型 成功结果为list
/**
 * 请求方式 数据位于body中
 * 执行网络请求 接收者为请求包装 [NetWrapper]
 * @param style json传递方式
 */
suspend fun NetWrapper<Any>.httpUrlBody112(style: JsonStyle = JsonStyle.Normal) {
                //网络请求结果 从对应网络框架 转换统一为此格式
                var result: List<Any>? = null
                // Set by a non-success status, an HTTP error or a caught exception. It stays null
                // on success and on the token-lose status.
                var errMsg: String? = null
                try {
                    //HTTP对象为自定义的网络框架对象，execute为网络请求执行函数 url method 和 body等参数
                        val resp = HTTP.execute(method, url, body!!)
                    //请求成功
                    if (resp.isSuccessful) {
                        //解析请求结果
                        val bodyString = resp.body()!!.string()
                        val jsonObj = bodyString.trim().toJsonObject()
                        //json中 获取状态字段 注意：此处的字段名非uri请求参数名
                        val status = jsonObj.getString(style.statusName)
                        //如果没有TokenLose状态码值的传递 则不作跟踪处理
                        if (style.tokenLoseStatusValue != null) {
                            Log.d("TokenLose------->",
                                "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                            // TokenLose is posted only when the style defines a token-lose value
                            // and the status matches it.
                            if (status == style.tokenLoseStatusValue) {
                                //TokenLose事件 全局接收
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        //状态码与style中的成功值一致时为成功
                        if (status == style.successStatusValue) {
                            val dataString = jsonObj.getString(style.dataName).trim()
                            Log.d("httpBaseList", "4")
                            Log.d("httpBasedataString", dataString)
                            // A data string that is blank after trimming leaves result null, so a
                            // success with no data calls neither callback.
                            if (dataString.isNotEmpty()) {
                                Log.d("httpBaseList", "5")
                                result =
                                    JSON.parseArray(dataString, Any::class.java)
                            }
                        } else if (status != style.tokenLoseStatusValue) {
                            Log.d("httpBaseList", "7")
                            errMsg = jsonObj.getString(style.messageName)
                        }
                    } else {
                        //如果网络请求 域名或者api接口为错误的情况时  执行错误码检测 并返回错误信息对应文字
                        errMsg = ExceptionHandle.handleException(HttpException(resp)).msg
                    }
                } catch (e: Exception) {
                    // This also catches parse failures of the body or of the data array, so they
                    // reach onError as a message.
                    errMsg = ExceptionHandle.handleException(e).msg
                }
                //请求返回结果 在主线程中回调函数对象
                launchUI {
                    // onSuccess is checked before onError, but the paths above set at most one of
                    // the two, so at most one callback fires per call.
                    result?.let { onSuccess.invoke(it) }
                    errMsg?.let { onError.invoke(it) }
                }.join()                                 //join等待协程完成
}
