/*
 * Performs an HTTP request from a NetWrapper and expects a JSON object whose status field, named
 * in JsonStyle, decides what happens to a list payload. On success, the data field is parsed with
 * fastjson's parseArray, into Any elements or into T in the reified variants. On token loss, a
 * TokenLose event is posted on RxBus and no callback runs. Otherwise, the message field becomes
 * the error. Failed transports, non-2xx replies and parse errors are turned into text by
 * ExceptionHandle. The variants differ mainly in how they run: as a direct suspend call, through
 * GlobalScope.async, or launched in a caller's CoroutineScope. Each one delivers through a
 * launchUI job that it joins.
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
import android.annotation.SuppressLint
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.ensureActive
import com.alibaba.fastjson.JSONObject

/**
 * okhttp 对json数组实体类
 */
suspend fun httpUrlBodyList(call: NetWrapper<Any>, jsonStyle: JsonStyle) {
    // At most one of data and error ends up set. An empty data field or a token-loss status leaves
    // both null and skips both callbacks.
    var data: List<Any>? = null
    var error: String? = null

    try {

        // If the wrapper has no body, body!! throws here, and the catch below reports that through
        // onError.
        val response = HTTP.execute(call.method, call.url, call.body!!)

        if (!response.isSuccessful) {
            // A non-2xx status is wrapped in HttpException so that it gets the same message
            // handling as a thrown exception.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        } else {
            //获得返回数据  string 就是JSON返回的实际数据,目前要求返回结构为最外层是一个JOSN对象
            val string = response.body()!!.string().trim()
            val json = toJsonObject(string)
            //获取最外层status的字段值
            val status = json.getString(jsonStyle.statusName)
            // The token-loss event is posted here, before the success check, and only when a
            // token-loss value is configured. The later branch only stops token loss from also
            // producing an error message.
            if (jsonStyle.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue="+jsonStyle.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == jsonStyle.successStatusValue) {
                val dataString = json.getString(jsonStyle.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString", dataString)
                // For example, data "[]" is not empty, so parseArray returns an empty list and
                // onSuccess still receives it. Data "" gives null, and no callback runs.
                data = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5")
                    //解析为Any
                    JSON.parseArray(dataString, Any::class.java)
                } else null
            } else if (status != jsonStyle.tokenLoseStatusValue) {
                //token失效时不返回错误信息
                Log.d("httpBaseList","7")
                error = json.getString(jsonStyle.messageName)
            } else Unit
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }.also {

        launchUI {
            data?.let {
                call.onSuccess(it)
            }

            error?.let {
                call.onError(it)
            }
        }.join()

    }
}


/**
 * 以 List<T> 形式回调请求结果
 * @param wrapper 网络信息包装
 * @param style 网络请求返回值类型
 * @param T ArrayList中元素的类型
 */
@SuppressLint("LongLogTag")
@JvmName("httpUrlBodyListAsync")
suspend inline fun <reified T : Any> httpUrlBodyList(wrapper: NetWrapper<List<T>>, style: JsonStyle) = GlobalScope.async {
    // This runs inside GlobalScope.async, so it is not tied to the caller's scope. The function
    // returns the Deferred, which completes after the callbacks have run. The JvmName is needed
    // because the erased parameters match those of the NetWrapper<Any> overload above.
    var result: List<T>? = null 
    var errorMsg: String? = null 

    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val responseBody = response.body()!!.string()
            responseBody.trim().run {
                val jsonObject = toJsonObject(this)
                val status = jsonObject.getString(style.statusName)

                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${status}       5")
                    // Token loss is posted before the success check, and only when a token-loss
                    // value is configured.
                    if (status == style.tokenLoseStatusValue)  RxBus.BUS.post(TokenLose())
                }

                if (status == style.successStatusValue) {
                    val dataString = jsonObject.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4")
                    Log.d("httpBasedataString",dataString)

                    result = if (dataString.isNotEmpty()) {
                        Log.d("httpBaseList", "5")

                        // Passing T::class.java is why T must be reified. Each element is built as
                        // that class.
                        JSON.parseArray(dataString, T::class.java)
                    } else {
                        null
                    }
                }  else if (status != style.tokenLoseStatusValue){

                    Log.d("httpBaseList", "7")
                    // The message is read only when the status is neither success nor token loss.
                    errorMsg =  jsonObject.getString(style.messageName)
                }
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // This also covers a missing body and parse errors thrown by parseArray for the class T.
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        result?.apply {
            wrapper.onSuccess.invoke(this)
        }

        errorMsg?.apply {
            wrapper.onError.invoke(this)
        }
    }.join()

}


/**
 * 请求列表相关协程http
 */
suspend inline fun <reified T> CoroutineScope.httpUrlBodyList(
    wrapper: NetWrapper<Any>,
    style: JsonStyle) =
    with(wrapper) {
        // Launched in the receiver scope, so cancelling it also cancels the request's callbacks.
        this@httpUrlBodyList.launch {
            //异步开始
            var result: List<T>? = null
            // Both variables live inside the launched coroutine, so each call keeps its own state.
            // The function returns the Job from launch without waiting for it.
            var error: String? = null

            try {
                // method, url, body, onSuccess and onError are all resolved against the wrapper
                // through with(wrapper).
                val response = HTTP.execute(method, url, body!!)

                //网络未请求成功
                if (response.isSuccessful) {
                    val json = toJsonObject(response.body()!!.string().trim())
                    val status = json.getString(style.statusName)

                    if(style.tokenLoseStatusValue != null)
                    {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue +"    status= "+status +"       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }

                    //请求成功
                    if (status == style.successStatusValue) {
                        val data = json.getString(style.dataName).trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString",data)
                        //空数据不回调onSuccess，不执行解析
                        if (data.isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            // The list is built with elements of class T and then passed to
                            // onSuccess, which accepts Any on a NetWrapper<Any>.
                            result = JSON.parseArray(data, T::class.java)
                        } else {
                            result = null
                        }
                    } else if (status != style.tokenLoseStatusValue) {
                        //接口请求成功，但内部异常
                        Log.d("httpBaseList","7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                //异常全局统一处理
                error = ExceptionHandle.handleException(e).msg
            }

            // If the scope was cancelled while the request ran, this throws CancellationException
            // and neither callback is delivered.
            ensureActive()
            launchUI {
                result?.let { onSuccess.invoke(it) }
                error?.let { onError.invoke(it) }
            }.join()
        }
    }


/**
 * Follows the same flow as the other list variants, written as an extension so that the wrapper's
 * fields and callbacks are read from this.
 */
suspend fun NetWrapper<Any>.fetchListBody(style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(this.method, this.url, this.body!!)
        if (response.isSuccessful) {
            val responseStr = response.body()!!.string().trim()
            val json = responseStr.toJsonObject()
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status== style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataStr = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", "" + dataStr)
                val data = if (dataStr.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataStr, Any::class.java)
                } else {
                    null
                }
                result = data
            } else {
                // Token loss was already posted above, so here it only suppresses the error
                // message.
                if (status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }
            }
        } else {
            // Turns a non-2xx reply into the same kind of message as a thrown exception.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver the outcome on the UI thread and wait for it
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}


/**
 * The JvmName keeps this extension apart from the top-level httpUrlBodyList(NetWrapper<Any>,
 * JsonStyle). The receiver compiles to a first parameter, which gives both functions the same
 * erased signature.
 */
@JvmName("wrapperHttpUrlBodyList")
suspend fun NetWrapper<Any>.httpUrlBodyList(style: JsonStyle) {

    // result is a var captured by the launchUI lambda, so it cannot be smart-cast there. The cast
    // and err!! at delivery supply the non-null types instead.
    var result: MutableList<Any>? = null
    var err: String? = null

    try {
        val it = HTTP.execute(method,url, body!!)
        if (it.isSuccessful) {

            val json = it.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
//                失效时间不为空就判断
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // length > 0 is the same empty check as isNotEmpty in the other variants. For
                // example, "[]" passes, while a blank field trims to "" and gives null.
                result = if (dataString.length > 0) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }

            } else if (status != style.tokenLoseStatusValue) {

                Log.d("httpBaseList", "7")
                err = json.getString(style.messageName)

            }

        } else {
            err = ExceptionHandle.handleException(HttpException(it)).msg
        }
    } catch (e: Exception) {
        // This catches a missing body, non-JSON text and parse failures alike.
        err = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { onSuccess.invoke(result as MutableList<Any>) }
        err?.let { onError.invoke(err!!) }
    }.join()

}


/**
 * The JvmName separates this function from the reified CoroutineScope overload, which has the same
 * erased JVM signature. internal keeps it visible only inside this module.
 */
@JvmName("httpUrlBodyListAny")
internal suspend fun CoroutineScope.httpUrlBodyList(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val html = response.body()!!.string()
            val jsonObject: JSONObject = html.trim().toJsonObject()
            val status = jsonObject.getString(style.statusName)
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
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }
            } else {
                // The empty branch means token loss ends with neither result nor error, so no
                // callback runs, as in the other variants.
                if (status == style.tokenLoseStatusValue) {//token失效
                } else {
                    Log.d("httpBaseList", "7")
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            // Wraps the non-2xx reply so that its message comes from the same handler as caught
            // exceptions.
            val exception = ExceptionHandle.handleException(HttpException(response))
            error = exception.msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // This waits for the job, so the function returns only after the UI-side callbacks have run.
    val job = launchUI {
        result?.let { it1 -> wrapper.onSuccess(it1) }
        error?.let { wrapper.onError(it) }
    }
    job.join()
}
