/*
 * Issues the request described by a NetWrapper through HTTP.execute, reads the body as a JSON
 * envelope whose field names and status values come from JsonStyle, and parses its data field as a
 * JSON array. All three variants take the same path. A non-2xx response or any thrown exception
 * becomes an error message via ExceptionHandle, and a token-lost status posts TokenLose on RxBus.
 * A success status yields the parsed list, and any other status turns the message field into the
 * error. The outcome is handed to onSuccess or onError inside launchUI, and the caller resumes
 * only after that block is joined.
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
import okhttp3.ResponseBody
import retrofit2.Response


/**
 * Extension form with style defaulting to OBJECT_STYLE; reified T lets T::class.java give fastjson
 * the element class.
 */
suspend inline fun <reified T> NetWrapper<List<T>>.requestList(style:JsonStyle= JsonStyle.OBJECT_STYLE) {
    var r: List<T>? = null
    var e: String? = null
    try {
        // A wrapper without a body makes body!! throw, which lands in the catch below and reaches
        // onError instead of escaping.
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val result = response.body()!!.string().trim().toJsonObject()
            val status = result.getString(style.statusName)
            // TokenLose is posted here, before the status branches, so a token-lost status
            // notifies RxBus subscribers and then sets neither r nor e.
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val d = result.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", d)
                val c = T::class.java
                // A data field of "[]" is still non-empty after trim, so it parses to an empty
                // list that reaches onSuccess; an empty string leaves r null and no callback
                // fires.
                r = if (d.isNotEmpty()){
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(d, c)}
                else null
            } else if(status == style.tokenLoseStatusValue)
            {
                // token 失效已在上面发送，这里不处理
            }
            else{
                Log.d("httpBaseList", "7")
                // Only statuses that are neither success nor token-lost get here, and the
                // envelope's message field becomes the error text.
                e = result.getString(style.messageName)
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so ExceptionHandle builds the message
            // the same way as for thrown exceptions.
            val exception = HttpException(response)
            e = ExceptionHandle.handleException(exception).msg
        }
    } catch (ex: Exception) {
        e = ExceptionHandle.handleException(ex).msg
    }
    // r is assigned last in its branch and e only on other paths, so at most one of them is
    // non-null and at most one callback runs.
    val result = r
    // join suspends this function until the callbacks have finished, so code after the call sees
    // the delivery done.
    launchUI {
        if (null != result) {
            onSuccess(result)
        }
        if (null != e) {
            onError(e)

        }
    }.join()
}


/**
 * 网络请求返回list
 * */
@JvmName("requestListAny")
suspend fun requestList(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    // Same flow as the extension, but the elements are parsed as Any because there is no type
    // parameter. JvmName is needed because the same-named overloads erase to the same JVM
    // parameters.
    var result: List<Any>? = null
    var error: String? = null

    try {
        val response: Response<ResponseBody> =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val httpBaseString = response.body()!!.string().trim()
            val httpBaseObject = toJsonObject(httpBaseString)
            val status: String = httpBaseObject.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5"
                )
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (status == style.successStatusValue) {
                val dataString: String = httpBaseObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    result = JSON.parseArray(dataString, Any::class.java)
                } else {
                    result = null
                }
            } else if (status != style.tokenLoseStatusValue) {
                // A status equal to tokenLoseStatusValue skips this, leaving both result and error
                // null, so no callback follows the TokenLose post.
                Log.d("httpBaseList", "7")
                error = httpBaseObject.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(
                HttpException(response)
            ).msg
        }

    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    // deliver the outcome on the UI thread and wait for it
    launchUI {
        // Each var is copied into a val so the null check and the call that follows use the same
        // value.
        val data = result
        if (data != null) {
            wrapper.onSuccess(data)
        }
        val message = error
        if (message != null) {
            wrapper.onError(message)
        }
    }.join()
}


/**
 * Typed counterpart that takes the wrapper as a parameter; the reified T supplies the element
 * class to fastjson.
 */
@JvmName("requestListOf")
suspend inline fun <reified T : Any> requestList(wrapper: NetWrapper<List<T>>, style: JsonStyle) {
    //请求的结果实体
    var result: List<T>? = null
    //错误信息，如果这个字段有值，则代表发生错误
    var error: String? = null
    try {
        // A null wrapper body throws here, and the catch turns it into the error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val body = response.body()!!.string()
            val json = body.trim().toJsonObject()
            val code = json.getString(style.statusName)
            //如果状态码判断方式不为null，则说明要判断状态码，否则不判断
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                        "    status= $code       5")
                if (code == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (code == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // The explicit null for empty data means a successful response with nothing to
                // parse delivers neither success nor error.
                if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    val dataList = JSON.parseArray(dataString, T::class.java)
                    result = dataList
                }else{
                    result=null
                }
            } else if (code != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                error = json.getString(style.messageName)
            }
        } else {
            //如果网络请求返回不成功，则交给异常处理获取错误信息
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    //这里判断请求结果，通知调用方请求结果
    launchUI {
        // Each let runs only for a non-null value; since the branches above set at most one, the
        // caller gets one callback or none.
        result?.let { wrapper.onSuccess.invoke(it) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}
