/*
 * Holds the app's endpoint URLs and wraps HTTP.execute in request helpers that differ mainly in
 * how they read the response. Each Job-returning helper copies Token.token into RequestData.token
 * and runs the caller's config lambda on a fresh NetWrapper to set method, url, params or body and
 * the onSuccess/onError callbacks. It then runs the request inside launchIO. The body is parsed
 * with fastjson. A status equal to the token-lose value posts TokenLose on RxBus, a success status
 * yields parsed data, and other outcomes yield an error message. Callbacks are dispatched through
 * launchUI, and the IO job joins that dispatch before it finishes.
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
import android.text.TextUtils
import com.lorvavio.hospital.basic.Token
import com.pridanix.ktea.Settings
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.response.NetResponse
import kotlinx.coroutines.Job

sealed class HttpUrl {
    /**
     * Every endpoint below is built from this base, and each lazy URL reads domain on first
     * access, so changing it moves every path together.
     */
    val domain:String by lazy {
        "https://service.example"
    }
    val URL_REGISTER:String by lazy {
        "$domain/mini/user/register"
    }
    val URL_LOGIN:String by lazy{
        "$domain/mini/user/login"
    }
    val URL_SEND_SMS:String by lazy {
        "$domain/mini/user/sms"
    }
    val FEEDBACK:String by lazy {
        "$domain/mini/user/feed"
    }
    val SKY_PAY:String by lazy {
        "$domain/mini/order/skyAddOrder"
    }
    val ORDER_STATUS:String by lazy {
        "$domain/mini/order/queryStatus"
    }
    val getDocList:String by lazy {
        "$domain/mini/document/listDocs"
    }
    val getPage:String by lazy {
        "$domain/mini/document/listTemplates"
    }
    val makePdf:String by lazy {
        "$domain/mini/document/doSave"
    }

}

/**
 * Unlike the Job-returning helpers, this suspend extension runs the request on the caller's
 * coroutine and only returns after the callbacks finish. The wrapper must already be configured. T
 * is reified so fastjson can parse into T::class.java, and T is bounded by Entity.
 */
suspend inline fun <reified T : Entity<*>> NetWrapper<Any>.httpBase(style: JsonStyle = JsonStyle.STANDARD) {
    var result: T? = null
    var error: String? = null
    try {
        HTTP.execute(method, url, params).let {
            if (it.isSuccessful) {
                // The body is read once as a string, which consumes the response stream, so every
                // later step works from resultStr.
                val resultStr = it.body()!!.string().trim()
                val json = resultStr.toJsonObject()
                val resultStatus = json.getString(style.statusName)
                // The token-lose check is independent of the success check below. A matching
                // status posts TokenLose first and then falls into the else branch, where the
                // error is suppressed.
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${resultStatus}       4")

                    if(resultStatus == style.tokenLoseStatusValue){
                        RxBus.getBUS().post(TokenLose())
                    }
                }
                if (resultStatus == style.successStatusValue) {
                    json.getString(style.dataName).trim().let {dataString->
                        Log.d("httpBasedataString", dataString)
                        // If the data field is missing, fastjson's getString returns null and trim
                        // throws, so the catch turns that into an error message. A present but
                        // empty string gives a null result instead.
                        result = when (dataString.isNotEmpty()){
                            true -> JSON.parseObject(dataString,T::class.java)
                            false ->null
                        }
                    }

                } else {
                    // With a null tokenLoseStatusValue, every non-success status reaches this
                    // branch and sets error. If the status field is also missing, the null status
                    // equals the null token-lose value, no error is set, and no callback runs.
                    if (resultStatus != style.tokenLoseStatusValue) {
                        error = json.getString(style.messageName)
                    }
                }
            } else {
                // A non-2xx response is wrapped in retrofit's HttpException so ExceptionHandle
                // builds the same kind of message as for thrown failures.
                error = ExceptionHandle.handleException(HttpException(it)).msg
            }
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one of result and error is set, because result is only assigned once parsing has
    // succeeded. Both stay null for empty data or a token-lose status, and then no callback fires.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}

/**
 * Same flow as the suspend httpBase above, but the data string is parsed as a JSON array into
 * List<T>. The numbered debug logs only trace which branch ran.
 */
suspend inline fun <reified T : Entity<*>> NetWrapper<Any>.httpBaseList(style: JsonStyle = JsonStyle.STANDARD) {
    var result: List<T>? = null
    var error: String? = null
    try {
        HTTP.execute(method, url, params).let {
            if (it.isSuccessful) {
                val resultStr = it.body()!!.string().trim()
                val json = resultStr.toJsonObject()
                val resultStatus = json.getString(style.statusName)
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${resultStatus}       5")

                    if(resultStatus == style.tokenLoseStatusValue){
                        RxBus.getBUS().post(TokenLose())
                    }
                }
                if (resultStatus == style.successStatusValue) {
                    json.getString(style.dataName).trim().let {dataString->
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", dataString)
                        result = when (dataString.isNotEmpty()){
                            true -> {
                                Log.d("httpBaseList", "5")
                                JSON.parseArray(dataString,T::class.java)
                            }
                            false ->null
                        }


                    }
                } else {
                    if (resultStatus != style.tokenLoseStatusValue) {
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                }
            } else {
                error = ExceptionHandle.handleException(HttpException(it)).msg
            }
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}


/**
 * Hands onSuccess the whole trimmed body string, without unwrapping any data field. The JSON is
 * parsed only to read "code" for the token-lose check. config runs synchronously before launchIO,
 * so url, method and params must be set inside it.
 */
fun http(config: NetWrapper<String>.() -> Unit): Job {
    RequestData.token = Token.token
    Log.i("token", Token.token)
    return NetWrapper<String>().run {
        config()
        launchIO {
            var result: String? = null
            var error: String? = null
            try {
                Log.d("errorwifi", "6")
                val response = HTTP.execute(method, url, params!!)
                if (response.isSuccessful) {
                    Log.d("errorwifi", "7")
                    val data = response.body()!!.string().trim()
                    // The body is stored before the code check, so a response whose code equals
                    // the token-lose value still reaches onSuccess after TokenLose is posted. An
                    // empty body skips parsing, and onSuccess receives "".
                    result = data
                    Log.d("httpBasedataString", result)
                    if (!TextUtils.isEmpty(result)) {
                        val json = toJsonObject(data)
                        val status = json.getString("code")
                        // The token-lose code is fixed here rather than read from a JsonStyle, so
                        // changing a style's tokenLoseStatusValue has no effect on this helper.
                        val tokenLoseStatusValue: String = "-555"
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=$" + tokenLoseStatusValue + "    status= " + status + "       "+"5"
                        )
                        if (status == tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                } else {
                    Log.d("errorwifi", "8")
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                Log.d("errorwifi", "9")
                // result is cleared so that a failure in JSON parsing after the body was stored
                // produces only onError, not both callbacks.
                result = null
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }

}

/**
 * Returns the data field as a string when code is "1" and otherwise passes msg to onError. There
 * is no token-lose check here. An empty data string leaves result null, so neither callback fires.
 */
fun httpImg(config: NetWrapper<String>.() -> Unit): Job {
    RequestData.token = Token.token
    Log.i("token", Token.token)
    return NetWrapper<String>().run {
        config()
        launchIO {
            var result: String? = null
            var error: String? = null
            try {
                Log.d("errorwifi", "6")
                val response = HTTP.execute(method, url, params)
                if (response.isSuccessful) {
                    val data = response.body()!!.string().trim()
                    val json = toJsonObject(data)
                    // Kotlin's equals on a nullable String returns false for a missing code field,
                    // so that case goes to the msg branch. If msg is also missing, error stays
                    // null.
                    if (json.getString("code").equals("1")) {
                        result = json.getString("data").trim().takeIf { it.isNotEmpty() }
                    } else {
                        error = json.getString("msg")
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

/**
 * Parses the entire trimmed body into T rather than only a data field, and hands it to onSuccess
 * whatever the code says. The body is parsed a second time only to read "code" for the fixed
 * token-lose comparison.
 */
inline fun <reified T> httpObject(crossinline config: NetWrapper<T>.() -> Unit): Job {
    RequestData.token = Token.token
    return NetWrapper<T>().run {
        config()
        launchIO {
            var result: T? = null
            var error: String? = null
            try {
                val response = HTTP.execute(method, url, params)
                if (response.isSuccessful) {
                    val data = response.body()!!.string().trim()
                    result = JSON.parseObject(data, T::class.java)
                    val json = toJsonObject(data)
                    val status = json.getString("code")
                    val tokenLoseStatusValue: String = "-555"
                    Log.d(
                        "TokenLose------->",
                        "tokenLoseStatusValue=$" + tokenLoseStatusValue + "    status= " + status + "       "+"5"
                    )
                    if (status == tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

inline fun <reified T> httpBase(crossinline config: NetWrapper<T>.() -> Unit): Job {
    // The style comes from Settings at call time. If no object style is configured, the call
    // throws IllegalArgumentException on the caller's thread before any job is launched.
    val style = Settings.objectStyle()
    RequestData.token = Token.token
    // Besides failing fast, the elvis throw smart-casts style to non-null for the coroutine below.
    style ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")

    return NetWrapper<T>().run {
        config()
        launchIO {
            var result: T? = null
            var error: String? = null
            try {
                val response = HTTP.execute(method, url, params)
                if (response.isSuccessful) {
                    val json = toJsonObject(response.body()!!.string().trim())
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       " + "4"
                        )
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    // Both sides may be null: a missing status field matches here only if
                    // successStatusValue is itself null.
                    if (status == style.successStatusValue) {
                        val data = json.getString(style.dataName).trim()
                        Log.d("httpBasedataString", data)
                        // Example: a data value of "{}" parses to a default T and calls onSuccess,
                        // while "" gives null and no success callback.
                        result = if (data.isNotEmpty()) {
                            JSON.parseObject(data, T::class.java)
                        } else {
                            null
                        }
                    } else if (status !=  style.tokenLoseStatusValue) {
                        //登录失效时不回调错误信息
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

/**
 * Same parsing as the Settings-based httpBase, but the caller chooses the style, which allows a
 * different envelope per request. A null style throws before the request starts.
 */
inline fun <reified T> httpBase(
    style: JsonStyle?,
    crossinline config: NetWrapper<T>.() -> Unit
): Job {
    RequestData.token = Token.token
    style ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    return NetWrapper<T>().run {
        config()
        launchIO {
            var result: T? = null
            var error: String? = null
            try {
                val response = HTTP.execute(method, url, params)
                if (response.isSuccessful) {
                    val json = toJsonObject(response.body()!!.string().trim())
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       "+"4"
                        )
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {
                        val data = json.getString(style.dataName).trim()
                        Log.d("httpBasedataString", data)
                        result = if (data.isNotEmpty()) {
                            JSON.parseObject(data, T::class.java)
                        } else {
                            null
                        }
                    } else if (status !=  style.tokenLoseStatusValue) {
                        //登录失效时不回调错误信息
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

/**
 * Picks Settings.arrayStyle() first, falls back to objectStyle(), and throws if neither is set.
 * Passing two arguments resolves to the style overload, which performs the request and returns its
 * Job.
 */
inline fun <reified T> httpBaseList(crossinline config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    return (Settings.arrayStyle()?.let {
        Log.d("httpBaseList", "3")
        httpBaseList<T>(it, config)
    }
        ?: Settings.objectStyle()?.let {
            Log.d("httpBaseList", "2")
            httpBaseList<T>(it, config)
        }
        ?: run {
            Log.d("httpBaseList", "1")
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        })
}

/**
 * Same style selection as httpBaseList, delegating to the httpBaseList2 overload, which reads a
 * different envelope.
 */
inline fun <reified T> httpBaseList2(crossinline config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    return (Settings.arrayStyle()?.let {
        Log.d("httpBaseList", "3")
        httpBaseList2<T>(it, config)
    }
        ?: Settings.objectStyle()?.let {
            Log.d("httpBaseList", "2")
            httpBaseList2<T>(it, config)
        }
        ?: run {
            Log.d("httpBaseList", "1")
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        })
}

/**
 * Explicit-style list variant: the success check and error suppression match httpBase, but data is
 * parsed with parseArray into List<T>.
 */
inline fun <reified T> httpBaseList(
    style: JsonStyle?,
    crossinline config: NetWrapper<List<T>>.() -> Unit
): Job {
    RequestData.token = Token.token
    style ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    return NetWrapper<List<T>>().run {
        config()
        launchIO {
            var result: List<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(method, url, params)
                if (response.isSuccessful) {
                    val json = toJsonObject(response.body()!!.string().trim())
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       "+"5"
                        )
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {
                        val data = json.getString(style.dataName).trim()
                        Log.d("httpBaseList", "4")
                        Log.d("httpBasedataString", data)
                        // Example: data "[]" is non-empty text, so parseArray returns an empty
                        // list and onSuccess still runs. Data "" leaves result null, so no
                        // callback runs.
                        result = if (data.isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            JSON.parseArray(data, T::class.java)
                        } else {
                            null
                        }
                    } else if (status !=  style.tokenLoseStatusValue) {
                        //登录失效时不回调错误信息
                        Log.d("httpBaseList", "7")
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

/**
 * Reads a different envelope. It sends body instead of params and takes the token-lose status from
 * "errcode". The boolean "success" field is the success test, and the list is read from
 * "data_list" inside the object under style.dataName. The style's statusName and
 * successStatusValue are not read here.
 */
inline fun <reified T> httpBaseList2(
    style: JsonStyle?,
    crossinline config: NetWrapper<List<T>>.() -> Unit
): Job {
    RequestData.token = Token.token
    style ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    return NetWrapper<List<T>>().run {
        config()
        launchIO {
            var result: List<T>? = null
            var error: String? = null
            try {
                // body, not params, is what gets sent, so config has to set body for this helper.
                val response = HTTP.execute(method, url, body!!)
                if (response.isSuccessful) {

                    val json = toJsonObject(response.body()!!.string().trim())
                    if (style.tokenLoseStatusValue != null) {
                        val tokenLoseStatusValue = style.tokenLoseStatusValue
                        val status = json.getString("errcode")
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status + "       "+"5"
                        )
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (json.getBoolean("success")) {

                        // The value under dataName is itself parsed as a JSON object, so a
                        // response like success true with data holding data_list [{...}] yields a
                        // List<T>.
                        val dataObject = toJsonObject(json.getString(style.dataName).trim())
                        result = if (dataObject.getString("data_list").isNotEmpty()) {
                            Log.d("httpBaseList", "5")
                            JSON.parseArray(dataObject.getString("data_list"), T::class.java)
                        } else {
                            null
                        }
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

/**
 * Parses the whole body into NetResponse and passes that envelope itself to onSuccess when success
 * is true, otherwise its msg to onError. fastjson receives only the raw NetResponse class, so the
 * type argument T plays no part in parsing, and the cast only sets the static type.
 */
fun <T> httpBaseObject(
    style: JsonStyle?,
    config: NetWrapper<NetResponse<T>>.() -> Unit
): Job {
    RequestData.token = Token.token
    style ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    return NetWrapper<NetResponse<T>>().run {
        config()
        launchIO {
            var result: NetResponse<T>? = null
            var error: String? = null
            try {
                // As in httpBaseList2, the request carries body rather than params, and config
                // must supply it.
                val response = HTTP.execute(method, url, body!!)
                if (response.isSuccessful) {
                    val json = JSON.parseObject(
                        response.body()!!.string().trim(),
                        NetResponse::class.java
                    )
                            as NetResponse<T>
                    if (style.tokenLoseStatusValue != null) {
                        val tokenLoseStatusValue = style.tokenLoseStatusValue
                        Log.d(
                            "TokenLose------->",
                            "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + json.errcode + "       "+"5"
                        )
                        // The token-lose status is read from the parsed errcode property rather
                        // than from a field named by the style. A match posts TokenLose but still
                        // falls through to the success test below.
                        if (json.errcode == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (json.success) {
                        result = json
                    } else {
                        error = json.msg
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            launchUI {
                result?.let { onSuccess(it) }
                error?.let { onError(it) }
            }.join()
        }
    }
}

/** httpBaseObject with Settings' object style, for callers that pass no style. */
fun <T> httpBaseObject(config: NetWrapper<NetResponse<T>>.() -> Unit): Job =
    httpBaseObject(Settings.objectStyle(), config)
