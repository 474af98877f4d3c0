/*
 * Wraps HTTP.execute in helpers that read a JSON envelope from each response and pass either a
 * parsed result or an error message to the onSuccess and onError callbacks held by a NetWrapper.
 * The suspend extensions at the top run inside a coroutine the caller already has. The builder
 * functions create a NetWrapper, run the caller's config block on it, copy Token.token into
 * RequestData.token and return the Job from launchIO. Most paths read the body text once, post
 * TokenLose on RxBus when the configured token-lose value appears, and then choose success data or
 * an error message from a status string, a boolean success field or a whole parsed response class.
 * Results are kept in locals until the end and delivered inside launchUI, whose Job is joined, so
 * a request's coroutine finishes only after its callbacks return. HTTP failures and thrown
 * exceptions, including a null body or bad JSON, become a message from
 * ExceptionHandle.handleException.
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
import kotlinx.coroutines.CoroutineScope
import com.alibaba.fastjson.JSONObject
import okhttp3.ResponseBody
import retrofit2.Response
import android.text.TextUtils
import com.lorvavio.hospital.basic.Token
import com.pridanix.ktea.Settings
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.response.JavaResponse
import com.pridanix.ktea.net.http.response.NetResponse
import kotlinx.coroutines.Job
import okhttp3.RequestBody

/**
 * Runs the request in the caller's coroutine and parses the envelope's data field as a JSON array
 * of T; reified T is what makes T::class.java available. The style supplies the status, data and
 * message keys and the success and token-lose values. Example with successStatusValue "1" and
 * tokenLoseStatusValue "-555": status "1" with data [{...}] calls onSuccess with the list, "-555"
 * posts TokenLose and calls neither callback, and "0" calls onError with the message field.
 */
suspend inline fun <reified T> NetWrapper<List<T>>.httpUrlBody(style: JsonStyle) {
    // Both stay null unless a branch below sets them, and at most one is set on any path. A
    // success status whose data is empty therefore delivers nothing at all.
    var resp_data: List<T>? = null
    var error: String? = null
    try {
        // A null body fails the !! inside the try, so it reaches onError through the catch instead
        // of escaping to the caller.
        val response = HTTP.execute(method, url, body!!)

        if (response.isSuccessful) {
            // ResponseBody.string() consumes the body, so it is read only here. Trimming strips
            // surrounding whitespace before the JSON parse, and a null body() fails the !! and is
            // caught below.
            val json = (response.body()!!.string()).trim().toJsonObject()
            // The status is compared as a string, so the style values must be given as strings;
            // for example, a numeric status 1 is compared as "1".
            val status = json.getString(style.statusName)
            // The token-lose check runs before the success check and apart from it. When no
            // token-lose value is configured, this check is skipped.
            if (style.tokenLoseStatusValue != null) {
                Log.d(
                    "TokenLose------->",
                    "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5"
                )
                // TokenLose is published on RxBus.BUS. For this status the function reports no
                // error of its own, because the else-if below excludes it.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // If the status key is absent, getString yields null, which matches only a null
            // successStatusValue.
            if (status == style.successStatusValue) {
                // A missing or null data value makes the trim call throw, and the catch turns that
                // into an onError message.
                val data = json.getString(style.dataName)
                val trim = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", trim)
                // If the data string is empty, resp_data stays null, so a successful response
                // without data triggers neither callback.
                if (trim.length > 0) {
                    Log.d("httpBaseList", "5")
                    // The text "[]" parses to an empty list, which still goes to onSuccess because
                    // only null skips the callback.
                    val parse: MutableList<T> = JSON.parseArray(trim, T::class.java)
                    resp_data = parse
                }

            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                // This branch is reached for any non-success status other than the token-lose one.
                // If tokenLoseStatusValue is null and the status is also null, the condition is
                // false and no callback runs.
                error = json.getString(style.messageName)
            }
        } else {
            // A response that is not successful is wrapped in retrofit's HttpException, so that
            // ExceptionHandle builds the message for HTTP errors in the same way as for thrown
            // exceptions.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //请求失败的错误
        error = ExceptionHandle.handleException(e).msg
    }
    // Within the launchUI block, onSuccess is checked first and onError second. join suspends this
    // function until that block has finished, so the caller resumes only after the result has been
    // delivered.
    launchUI {
        resp_data?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join() // Await 这个结果
}


/**
 * Handles the envelope the same way as httpUrlBody, but on a NetWrapper<Any>. The data array is
 * parsed with Object as the element class, so elements stay as whatever fastjson builds for
 * untyped JSON values and callers receive them as Any?.
 */
suspend fun CoroutineScope.requestListFirst(wrapper: NetWrapper<Any>, style: JsonStyle){
    // Holds a value only when a success status carries non-empty data text; every other path
    // leaves it null.
    var result: List<Any?>? = null
    var errorMsg: String? = null
    try {
        // 发起请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        // 判断请求是否成功
        if (response.isSuccessful()) {
            // 获取服务器返回的数据，得到JSON字符串
            val json: String = response.body()!!.string().trim()
            // 解析json
            val jsonObject: JSONObject = json.toJsonObject()
            // 获取请求状态码
            val status = jsonObject.getString(style.statusName)
            // 判断登录信息是否过期
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // Example with tokenLoseStatusValue "-555": a status field of "-555" posts
                // TokenLose here and then matches neither branch below, so result and errorMsg
                // both stay null.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // 判断请求是否成功
            if (status == style.successStatusValue)
            {
                // 获取服务器返回的数据
                val data = jsonObject.getString(style.dataName)
                // Because of the trim, a data value of "  " counts as empty and is never parsed.
                val dataString = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // 判断数据内容是否存在
                if (dataString.isNotEmpty())
                {
                    // Parsing with Object::class.java keeps each element in fastjson's generic
                    // form, such as a JSONObject for an object element.
                    Log.d("httpBaseList", "5")
                    // 解析数据，统一转换为对象集合
                    result = JSON.parseArray(dataString,Object::class.java)
                } else {
                    // result already starts as null, so this leaves it unchanged, and empty data
                    // produces no callback.
                    result = null
                }
            }
            else if (status != style.tokenLoseStatusValue) // 过滤TokenLose状态
            {
                Log.d("httpBaseList", "7")
                // If the message field is missing, errorMsg stays null and onError is not called.
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        // Any exception from the request, the !! checks, the JSON parsing or a missing data key
        // ends up here, and only its handled message is kept.
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // 切换到主线程，将服务器返回的结果回调给调用者
    launchUI {
        // Using apply with the callback as its block calls onSuccess with the list as its
        // argument; the value that apply returns is discarded.
        result?.apply(wrapper.onSuccess)
        errorMsg?.apply(wrapper.onError)
    }.join()
}

/**
 * Takes the same steps as requestListFirst, with the same style keys, the same TokenLose posting
 * and the same callback order.
 */
suspend fun CoroutineScope.requestListSecond(wrapper: NetWrapper<Any>, style: JsonStyle){
    var result: List<Any?>? = null
    var errorMsg: String? = null
    try {
        // 发起请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        // 判断请求是否成功
        if (response.isSuccessful()) {
            // 获取服务器返回的数据，得到JSON字符串
            val json: String = response.body()!!.string().trim()
            // 解析json
            val jsonObject: JSONObject = json.toJsonObject()
            // 获取请求状态码
            val status = jsonObject.getString(style.statusName)
            // 判断登录信息是否过期
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                // Posting TokenLose does not stop processing. The status then normally matches
                // neither branch below, so it produces no callback.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // 判断请求是否成功
            if (status == style.successStatusValue)
            {
                // 获取服务器返回的数据
                val data = jsonObject.getString(style.dataName)
                // Example with statusName "status" and dataName "data":
                // {"status":"1","data":[1,2]} gives dataString "[1,2]", because getString returns
                // the array's JSON text, and result becomes a two-element list.
                val dataString = data.trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // 判断数据内容是否存在
                if (dataString.isNotEmpty())
                {
                    Log.d("httpBaseList", "5")
                    // 解析数据，统一转换为对象集合
                    result = JSON.parseArray(dataString,Object::class.java)
                } else {
                    result = null
                }
            }
            else if (status != style.tokenLoseStatusValue) // 过滤TokenLose状态
            {
                Log.d("httpBaseList", "7")
                errorMsg = jsonObject.getString(style.messageName)
            }
        } else {
            // When the response is not successful, its body is never read, and the message comes
            // entirely from ExceptionHandle.
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }
    // 切换到主线程，将服务器返回的结果回调给调用者
    launchUI {
        // Success is checked before error within one block. Because these paths set at most one of
        // the two values, at most one callback runs.
        result?.apply(wrapper.onSuccess)
        errorMsg?.apply(wrapper.onError)
    }.join()
}


 /**
  * An infix form of the same list request, called as wrapper fetchList270 style on a
  * NetWrapper<List<*>>. The data array's elements are parsed as Any.
  */
 suspend infix fun NetWrapper<List<*>>.fetchList270( style: JsonStyle) {
    var result: List<*>? = null
    var errorMsg: String? = null
    // Declared outside the try but assigned as the first step inside it; it is read only within
    // the try.
    var response: Response<ResponseBody>?
    try {
        response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()

            // Parsing happens before any status check, so a 2xx body that is not JSON throws and
            // is reported through onError.
            val j = toJsonObject(dataString)

            val status = j.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            // Example with statusName "code" and dataName "data": {"code":"1","data":[]} trims to
            // "[]" and parses to an empty list, which still reaches onSuccess.
            if (status == style.successStatusValue) {
                val list = j.getString(style.dataName).trim()

                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",list)
                if(list.isNotEmpty()){

                    Log.d("httpBaseList","5")
                    result=JSON.parseArray(list, Any::class.java)
                }
            }else if(status!=style.tokenLoseStatusValue){ //token过期  不吐司异常
                Log.d("httpBaseList","7")
                // Because the token-lose status is skipped here, onError stays silent for it, and
                // only the RxBus event signals it.
                errorMsg = j.getString(style.messageName)
            }
        }else{
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // join keeps this suspend function from returning until both callback checks have run.
    launchUI {//在主线程中触发回调
        result?.let { onSuccess(it) }
        errorMsg?.let {
            onError(it)
        }
    }.join()
}
/**
 * Performs the same steps as fetchList270 and can be called infix with the same style in the same
 * way.
 */
suspend infix fun NetWrapper<List<*>>.fetchList271( style: JsonStyle) {
    var result: List<*>? = null
    var errorMsg: String? = null
    var response: Response<ResponseBody>?
    try {
        response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val dataString = response.body()!!.string().trim()

            // The whole envelope is parsed once, and only the statusName, dataName and messageName
            // keys are read from it.
            val j = toJsonObject(dataString)

            val status = j.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val list = j.getString(style.dataName).trim()

                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",list)
                // The trimmed emptiness check is the only guard before parsing; any failure inside
                // parseArray is reported through onError.
                if(list.isNotEmpty()){

                    Log.d("httpBaseList","5")
                    result=JSON.parseArray(list, Any::class.java)
                }
            }else if(status!=style.tokenLoseStatusValue){ //token过期  不吐司异常
                Log.d("httpBaseList","7")
                errorMsg = j.getString(style.messageName)
            }
        }else{
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    launchUI {//在主线程中触发回调
        result?.let { onSuccess(it) }
        errorMsg?.let {
            onError(it)
        }
    }.join()
}


/**
 * Starts a request without a JsonStyle and passes the raw trimmed body text to onSuccess for any
 * successful response; the code field is read only to post TokenLose for "-555". config runs
 * synchronously on the calling thread before launchIO starts, so method, url, body and callbacks
 * must be set inside it. The returned Job completes after the callbacks have run.
 */
fun httpBody(config: NetWrapper<String>.() -> Unit): Job {
    // Copies the current token into RequestData before the wrapper is configured. Every
    // non-suspend builder in this file does this near its start.
    RequestData.token = Token.token
    val wrapper = NetWrapper<String>()
    config.invoke(wrapper)
    return launchIO {
        // For a successful response, data is set as soon as the body has been read, before the
        // code is checked, so the text is delivered even when its code is not a success value.
        var data: String? = null
        var error: String? = null
        try {
            Log.d("errorwifi", "6")

            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {//是否请求成功
                Log.d("errorwifi", "7")
                val dataString = response.body()!!.string().trim()//获取返回结果
                data = dataString//isSuccessful为true表示请求成功
                Log.d("httpBasedataString", dataString)
                //如果请求的data数据类型是String类型,则将值赋值为返回值data
                if (!TextUtils.isEmpty(dataString)) {//返回值是否为空
                    val bean = dataString.toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                    //token失效
                    val status: String = bean.getString("code")
                    Log.d("TokenLose------->", "tokenLoseStatusValue=\$-555    status= " + status + "       5")
                    // Here "-555" is a fixed literal: unlike the style-based helpers, httpBody has
                    // no setting for the token-lose value.
                    if (status == "-555") {
                        RxBus.BUS.post(TokenLose())
                    }
                }
            } else {
                Log.d("errorwifi", "8")
                error = ExceptionHandle.handleException(HttpException(response)).msg
                //handleException:统一处理异常信息
            }
        } catch (e: Exception) {
            Log.d("errorwifi", "9")
            error = ExceptionHandle.handleException((e)).msg
        }
        // When the response is not successful, or the request throws before the body is read, data
        // stays null and only onError runs.
        launchUI {
            data?.let { wrapper.onSuccess.invoke(it) }
            error?.let { wrapper.onError.invoke(it) }
        }.join()
    }
}

/** httpBody for callers that name the type of the text they receive: httpBody<String> { … }. */
@JvmName("httpBodyOf")
@Suppress("UNCHECKED_CAST")
fun <T : String> httpBody(config: NetWrapper<T>.() -> Unit): Job = httpBody { (this as NetWrapper<T>).config() }

/**
 * Works like httpBody but reads a fixed envelope. Code "1" sends the trimmed data field to
 * onSuccess as text; any other code, including "-555" after TokenLose has been posted, sends the
 * msg field to onError. Example: {"code":"1","data":" abc "} delivers "abc", while
 * {"code":"1","data":""} delivers nothing.
 */
fun httpImgBody(config: NetWrapper<String>.() -> Unit): Job {
    RequestData.token = Token.token
    val wrapper = NetWrapper<String>()
    config.invoke(wrapper)
    return launchIO {
        var data: String? = null
        var error: String? = null
        try {
            Log.d("errorwifi", "6")

            // A null body throws here inside the try, so it is reported through onError.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {//是否请求成功
                val dataString = response.body()!!.string()//获取返回结果
                // Unlike httpBody, an empty or non-JSON 2xx body fails here or at the non-null
                // code read below, so it goes to onError instead of onSuccess.
                val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                //token失效
                val status: String = bean.getString("code")
                // This check does not end processing: the else branch below still turns "-555"
                // into an onError message.
                if(status == "-555"){
                    RxBus.BUS.post(TokenLose())
                }
                if (status == "1") {
                    val dataInfo = bean.getString("data")
                    val list = dataInfo.trim()
                    // A data field holding only whitespace becomes null, so a success without data
                    // calls neither callback.
                    data = if (list.isNotEmpty()) list else null
                } else {
                    // If msg is missing, error stays null; since data is also null, no callback
                    // runs.
                    error = bean.getString("msg")
                }

            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
                //handleException:统一处理异常信息
            }
        } catch (e: Exception) {
            error = ExceptionHandle.handleException((e)).msg
        }
        launchUI {
            data?.let { wrapper.onSuccess.invoke(it) }
            error?.let { wrapper.onError.invoke(it) }
        }.join()
    }
}

/** httpImgBody for callers that name the type of the data they receive: httpImgBody<String> { … }. */
@JvmName("httpImgBodyOf")
@Suppress("UNCHECKED_CAST")
fun <T : String> httpImgBody(config: NetWrapper<T>.() -> Unit): Job = httpImgBody { (this as NetWrapper<T>).config() }

/**
 * Parses the whole trimmed body as T, so T has to mirror the full envelope, not just its data
 * part. The "code" field is then read only to post TokenLose for "-555". Any successful body that
 * parses goes to onSuccess whatever its code, and only HTTP failures and exceptions reach onError.
 */
inline fun <reified T> httpObjectBody(crossinline config: NetWrapper<T>.() -> Unit): Job {
    RequestData.token = Token.token//获取token
    val wrapper = NetWrapper<T>()
    config.invoke(wrapper)
    return launchIO {
        var data: T? = null
        var error: String? = null
        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful)  {//是否请求成功
                val dataString = response.body()!!.string().trim()//获取返回结果
                // T::class.java loses T's type arguments, so a type such as List<Foo> is parsed
                // using only the List class.
                data = JSON.parseObject(dataString,T::class.java)//如果请求的数据是Java对象类型，则将后台返回的json字符串转化为一个Java对象，或者json数组转化为一个android集合list
                // The same text is parsed a second time as a JSONObject, only to read its "code"
                // key.
                val dataS = dataString.toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                //token失效
                val status: String = dataS.getString("code")
                Log.d("TokenLose------->", "tokenLoseStatusValue=\$-555    status= " + status + "       5")
                if (status == "-555") {
                    RxBus.BUS.post(TokenLose())
                }

            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg//handleException:统一处理异常信息
            }

        } catch (e: Exception) {
            error = ExceptionHandle.handleException((e)).msg

        }
        launchUI {

            data?.let { wrapper.onSuccess.invoke(it) }
            error?.let { wrapper.onError.invoke(it) }

        }.join()
    }
}

/**
 * Takes its JsonStyle from Settings.objectStyle() and throws IllegalArgumentException on the
 * calling thread, before config runs and before any request, when no style is set. A success
 * status parses the data field as a single T. A token-lose status posts TokenLose and is otherwise
 * silent, and any other status sends the message field to onError.
 */
inline fun <reified T>httpBaseBody(crossinline config: NetWrapper<T>.() -> Unit): Job {
    // The style is read once per call and captured by the launched coroutine, so changing the
    // Settings style affects only later requests.
    val style = Settings.objectStyle()
    RequestData.token = Token.token
    // The null check on this local val lets style be used as non-null inside the launched
    // coroutine.
    if (style == null) {
        throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    } else {
        val wrapper = NetWrapper<T>()
        config.invoke(wrapper)
        return launchIO {
            var data: T? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    // dataString is already trimmed, so this second trim has no effect.
                    val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                    //token失效
                    val status: String = bean.getString(style.statusName)//判断服务端返回的json字符串是不是成功
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {//判断服务端返回的json字符串是不是成功
                        //如果请求的数据是Java对象类型，则将后台返回的json字符串转化为一个Java对象，或者json数组转化为一个android集合list
                        val dataInfo = bean.getString(style.dataName)
                        val dataObject = dataInfo.trim()
                        Log.d("httpBasedataString", dataObject)
                        // Example: data {"id":1} is parsed into T, while data "" gives null, and
                        // then no callback runs.
                        data = if (dataObject.isNotEmpty()) JSON.parseObject(dataObject, T::class.java) else null
                        // parseObject:将json字符串（JSON text）转化为Java对象
                        // 将json字符串（JSON text）转化为T类型的对象
                        // dataObject:json字符串,Object.class : 转化为Java对象
                    } else {
                        // token失效
                        if (status == style.tokenLoseStatusValue) {
                            // TokenLose has already been posted above.
                        } else {
                            // Only statuses that are neither success nor token-lose reach this
                            // line. If the message field is null, error stays null and no callback
                            // runs.
                            error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                        }
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                    //handleException:统一处理异常信息
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg
            }
            launchUI {
                data?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }
            }.join()
        }
    }
}

/** httpBaseBody for callers that pass the address, the body and both callbacks: a POST. */
inline fun <reified T> httpBaseBody(requestUrl: String, requestBody: RequestBody, noinline success: (T) -> Unit,
                                    noinline error: (String) -> Unit): Job =
        httpBaseBody<T> { url = requestUrl; body = requestBody; onSuccess = success; onError = error }

/**
 * Handles responses the same way as the style-less httpBaseBody, but uses the JsonStyle passed in,
 * and never consults Settings. A null argument throws IllegalArgumentException before config runs.
 */
inline fun <reified T>httpBaseBody(style: JsonStyle? , crossinline  config: NetWrapper<T>.() -> Unit): Job {
    RequestData.token = Token.token
    if (style == null) {
        throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    } else {
        val wrapper = NetWrapper<T>()
        config.invoke(wrapper)
        return launchIO {
            var data: T? = null
            var error: String? = null
            try {
                // The throw above reaches the caller directly, whereas any failure inside this try
                // is reported through onError.
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                    //token失效
                    val status: String = bean.getString(style.statusName)//判断服务端返回的json字符串是不是成功
                    if (style.tokenLoseStatusValue!=null){
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status+ "       4")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }

                    if (status == style.successStatusValue) {//判断服务端返回的json字符串是不是成功
                        //如果请求的数据是Java对象类型，则将后台返回的json字符串转化为一个Java对象，或者json数组转化为一个android集合list
                        val dataInfo = bean.getString(style.dataName)
                        val dataObject = dataInfo.trim()
                        Log.d("httpBasedataString", dataObject)
                        // Whitespace-only data trims to empty and yields null, which suppresses
                        // onSuccess.
                        data = if (dataObject.isNotEmpty()) JSON.parseObject(dataObject, T::class.java) else null
                        // parseObject:将json字符串（JSON text）转化为Java对象
                        // 将json字符串（JSON text）转化为T类型的对象
                        // dataObject:json字符串,Object.class : 转化为Java对象
                    } else {
                       // token失效
                         if(status == style.tokenLoseStatusValue)
                        {
                            // TokenLose has already been posted above.
                        }else{
                             error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                         }
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                    //handleException:统一处理异常信息
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg
            }
            launchUI {
                data?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }
            }.join()
        }
    }
}

/**
 * Uses Settings.arrayStyle() when one is set, otherwise falls back to Settings.objectStyle(), and
 * throws IllegalArgumentException when neither is set. Both branches then handle lists the same
 * way: the data field is parsed as a JSON array of T, a token-lose status posts TokenLose without
 * an error, and other non-success statuses report the message field.
 */
inline fun <reified T>httpBaseListBody(crossinline  config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    // The array style is preferred; the object style is consulted only when no array style is set.
    if (Settings.arrayStyle() == null) {
        if (Settings.objectStyle() == null) {
            Log.d("httpBaseList","1")
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        } else {
            Log.d("httpBaseList","2")
            // The style is fetched again here, and the null check below gives a non-null value
            // that the coroutine can use.
            val style = Settings.objectStyle()
            RequestData.token = Token.token
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            } else {
                val wrapper = NetWrapper<List<T>>()
                config.invoke(wrapper)
                return launchIO {
                    var data: List<T>? = null
                    var error: String? = null
                    try {
                        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                        if (response.isSuccessful) {//是否请求成功
                            val dataString = response.body()!!.string().trim()//获取返回结果
                            val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                            //token失效
                            val status: String = bean.getString(style.statusName)//判断服务端返回的json字符串是不是成功
                            if (style.tokenLoseStatusValue != null) {
                                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                                if (status == style.tokenLoseStatusValue) {
                                    RxBus.BUS.post(TokenLose())
                                }
                            }
                            // Example with statusName "code", successStatusValue "200" and
                            // dataName "data": {"code":"200","data":[{"id":1}]} yields a
                            // one-element List<T>.
                            if (status == style.successStatusValue) {
                                val dataInfo = bean.getString(style.dataName)
                                val dataString = dataInfo.trim()
                                Log.d("httpBaseList","4")
                                Log.d("httpBasedataString", dataString)
                                // Empty data text produces null instead of an empty list, so no
                                // callback runs, whereas "[]" still gives an empty list to
                                // onSuccess.
                                data = if (dataString.isNotEmpty()) {
                                    Log.d("httpBaseList","5")
                                    JSON.parseArray(dataString, T::class.java)
                                } else null
                            } else {
                                // token失效
                                if (status != style.tokenLoseStatusValue) {
                                    Log.d("httpBaseList","7")
                                    error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                                }
                            }
                        } else {
                            error = ExceptionHandle.handleException(HttpException(response)).msg
                            //handleException:统一处理异常信息
                        }
                    } catch (e: Exception) {
                        error = ExceptionHandle.handleException((e)).msg

                    }
                    launchUI {
                        data?.let { wrapper.onSuccess.invoke(it) }
                        error?.let { wrapper.onError.invoke(it) }

                    }.join()
                }
            }
        }
    } else {
        Log.d("httpBaseList","3")
        // The array-style branch takes the same steps as the fallback branch above, using the
        // style from Settings.arrayStyle().
        val style = Settings.arrayStyle()
        RequestData.token = Token.token
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        } else {
            val wrapper = NetWrapper<List<T>>()
            config.invoke(wrapper)
            return launchIO {
                var data: List<T>? = null
                var error: String? = null
                try {
                    val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                    if (response.isSuccessful) {//是否请求成功
                        val dataString = response.body()!!.string().trim()//获取返回结果
                        val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                        //token失效
                        val status: String = bean.getString(style.statusName)//判断服务端返回的json字符串是不是成功
                        if (style.tokenLoseStatusValue != null) {
                            Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                            if (status == style.tokenLoseStatusValue) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        if (status == style.successStatusValue) {
                            val dataInfo = bean.getString(style.dataName)
                            val dataString = dataInfo.trim()
                            Log.d("httpBaseList","4")
                            Log.d("httpBasedataString", dataString)
                            data = if (dataString.isNotEmpty()) {
                                Log.d("httpBaseList","5")
                                JSON.parseArray(dataString, T::class.java)
                            } else null
                        } else {
                            // token失效

                            if (status != style.tokenLoseStatusValue) {
                                Log.d("httpBaseList","7")
                                error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                            }
                        }
                    } else {
                        error = ExceptionHandle.handleException(HttpException(response)).msg
                        //handleException:统一处理异常信息
                    }
                } catch (e: Exception) {
                    error = ExceptionHandle.handleException((e)).msg

                }
                launchUI {
                    data?.let { wrapper.onSuccess.invoke(it) }
                    error?.let { wrapper.onError.invoke(it) }

                }.join()
            }
        }
    }
}

/**
 * A list variant that takes an explicit JsonStyle. Neither Settings style is consulted, and a null
 * style throws IllegalArgumentException before config runs.
 */
inline fun <reified T>httpBaseListBody(style: JsonStyle?,crossinline  config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    if (style == null) {
        throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    } else {
        val wrapper = NetWrapper<List<T>>()
        config.invoke(wrapper)
        return launchIO {
            var data: List<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                    //token失效
                    val status: String = bean.getString(style.statusName)//判断服务端返回的json字符串是不是成功
                    if (style.tokenLoseStatusValue!=null){
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status+ "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (status == style.successStatusValue) {
                        val dataInfo = bean.getString(style.dataName)
                        val dataString = dataInfo.trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString", dataString)
                        // When the status is success but the data text is empty, data becomes
                        // null, so neither onSuccess nor onError is called.
                        data = if (dataString.isNotEmpty()){
                            Log.d("httpBaseList","5")
                            JSON.parseArray(dataString, T::class.java)
                        } else null
                    } else {
                        // token失效

                        if(status!= style.tokenLoseStatusValue)
                        {
                            Log.d("httpBaseList","7")
                            error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                        }
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                    //handleException:统一处理异常信息
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg

            }
            launchUI {
                data?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }

            }.join()
        }
    }
}

/**
 * Handles a different envelope from httpBaseListBody. Success is the boolean "success" field, and
 * token loss compares the "errcode" field with style.tokenLoseStatusValue. The list is a
 * "data_list" array inside the object named by style.dataName. Style selection works as in
 * httpBaseListBody, and style.statusName and successStatusValue are never read.
 */
inline fun <reified T>httpBaseList2Body(crossinline  config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    if (Settings.arrayStyle() == null) {
        if (Settings.objectStyle() == null) {
            Log.d("httpBaseList","1")
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        } else {
            Log.d("httpBaseList","2")
            val style = Settings.objectStyle()
            RequestData.token = Token.token
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            } else {
                val wrapper = NetWrapper<List<T>>()
                config.invoke(wrapper)
                return launchIO {
                    var data: List<T>? = null
                    var error: String? = null
                    try {
                        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                        if (response.isSuccessful) {//是否请求成功
                            val dataString = response.body()!!.string().trim()//获取返回结果
                            val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                            //token失效
                            if (style.tokenLoseStatusValue != null) {
                                // errcode is read only when a token-lose value is configured, and
                                // then a missing errcode fails the non-null assignment and ends in
                                // onError.
                                val status: String = bean.getString("errcode")
                                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                                // Posting TokenLose does not stop the success check below. If
                                // success is false, the message still goes to onError, unlike in
                                // httpBaseListBody.
                                if (status == style.tokenLoseStatusValue) {
                                    RxBus.BUS.post(TokenLose())
                                }
                            }
                            //判断服务器状态
                            if (bean.getBoolean("success")) {
                                // Example with dataName "data":
                                // {"success":true,"data":{"data_list":[{"id":1}]}} gives a
                                // one-element list.
                                val dataInfo = bean.getString(style.dataName)
                                // The data value is parsed as a second JSON object, which holds
                                // data_list.
                                val bean2 = dataInfo.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value

                                // data_list is not trimmed, so whitespace-only text counts as
                                // non-empty and is passed to parseArray. A missing key makes the
                                // emptiness check throw, which ends in onError.
                                val dataList = bean2.getString("data_list")
                                data = if (dataList.isNotEmpty()) {
                                    Log.d("httpBaseList","5")
                                    // data_list is read from bean2 a second time here for parsing.
                                    JSON.parseArray(bean2.getString("data_list"), T::class.java)
                                } else null

                            } else {
                                //加载失败时
                                error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                            }
                        } else {
                            error = ExceptionHandle.handleException(HttpException(response)).msg
                            //handleException:统一处理异常信息
                        }
                    } catch (e: Exception) {
                        error = ExceptionHandle.handleException((e)).msg

                    }
                    launchUI {
                        data?.let { wrapper.onSuccess.invoke(it) }
                        error?.let { wrapper.onError.invoke(it) }

                    }.join()
                }
            }
        }
    } else {
        Log.d("httpBaseList","3")
        // The array-style branch handles success, errcode and data_list the same way as the branch
        // above.
        val style = Settings.arrayStyle()
        RequestData.token = Token.token
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        } else {
            val wrapper = NetWrapper<List<T>>()
            config.invoke(wrapper)
            return launchIO {
                var data: List<T>? = null
                var error: String? = null
                try {
                    val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                    if (response.isSuccessful) {//是否请求成功
                        val dataString = response.body()!!.string().trim()//获取返回结果
                        val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value

                        //token失效
                        if (style.tokenLoseStatusValue != null) {
                            val status: String = bean.getString("errcode")
                            Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                            if (status == style.tokenLoseStatusValue) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        //判断服务器状态
                        if (bean.getBoolean("success")) {
                            val dataInfo = bean.getString(style.dataName)
                            val bean2 = dataInfo.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value

                            val dataList = bean2.getString("data_list")
                            data = if (dataList.isNotEmpty()) {
                                Log.d("httpBaseList","5")
                                JSON.parseArray(bean2.getString("data_list"), T::class.java)
                            } else null

                        } else {
                            //加载失败时
                            error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                        }
                    } else {
                        error = ExceptionHandle.handleException(HttpException(response)).msg
                        //handleException:统一处理异常信息
                    }
                } catch (e: Exception) {
                    error = ExceptionHandle.handleException((e)).msg

                }
                launchUI {
                    data?.let { wrapper.onSuccess.invoke(it) }
                    error?.let { wrapper.onError.invoke(it) }

                }.join()
            }
        }
    }
}

/**
 * The explicit-style form of httpBaseList2Body, with the same handling of the success flag,
 * errcode and data_list. Only dataName, messageName and tokenLoseStatusValue are taken from the
 * given style, and a null style throws before config runs.
 */
inline fun <reified T>httpBaseList2Body(style: JsonStyle?,crossinline  config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    if (style == null) {
        throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    } else {
        val wrapper = NetWrapper<List<T>>()
        config.invoke(wrapper)
        return launchIO {
            var data: List<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                    //token失效
                    if (style.tokenLoseStatusValue != null) {
                        val status: String = bean.getString("errcode")
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                        if (status == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    //判断服务器状态
                    if (bean.getBoolean("success")) {
                        val dataInfo = bean.getString(style.dataName)
                        val bean2 = dataInfo.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value

                        // As in the other data_list paths, the value is checked without trimming
                        // and then read again for parsing.
                        val dataList = bean2.getString("data_list")
                        data = if (dataList.isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            JSON.parseArray(bean2.getString("data_list"), T::class.java)
                        } else null

                    } else {
                        //加载失败时
                        error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                    }

                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                    //handleException:统一处理异常信息
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg

            }
            launchUI {
                data?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }

            }.join()
        }
    }
}

/**
 * Decides success by style.statusName and successStatusValue, but checks token loss against the
 * "errcode" field. The list is read from a "dataList" key inside the object named by dataName. Any
 * non-success status goes to onError, even when TokenLose has already been posted.
 */
inline fun <reified T>httpBaseListPageBody(style: JsonStyle?,crossinline  config: NetWrapper<List<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    if (style == null) {
        throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    } else {
        val wrapper = NetWrapper<List<T>>()
        config.invoke(wrapper)
        return launchIO {
            var data: List<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    val bean = dataString.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                    //token失效
                    val status: String = bean.getString(style.statusName)//判断服务端返回的json字符串是不是成功
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + bean.getString("errcode") + "       5")
                        // Example with statusName "code" and tokenLoseStatusValue "-555":
                        // {"code":"0","errcode":"-555"} posts TokenLose here, and because "0" is
                        // not success it also calls onError with the message.
                        if (bean.getString("errcode") == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    //判断服务器状态
                    if (status == style.successStatusValue) {
                        val dataInfo = bean.getString(style.dataName)
                        // The data value must hold an object with a dataList key, for example
                        // {"data":{"dataList":[{"id":1}]}} with dataName "data".
                        val bean2 = dataInfo.trim().toJsonObject()//将返回的数据解析成json表行，并且可以通过key获取对应的value
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString", bean2.toString())
                        // dataList is checked without trimming and read from bean2 twice, once for
                        // the check and once for parsing.
                        data = if (bean2.getString("dataList").isNotEmpty()) {
                            Log.d("httpBaseList","5")
                            JSON.parseArray(bean2.getString("dataList"), T::class.java)
                        } else null

                    } else {
                        // This message is also set for a token-lose response, because this
                        // function has no branch that excludes it.
                        error = bean.getString(style.messageName)//getString,通过json表行，获取key对应的value
                    }

                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                    //handleException:统一处理异常信息
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg

            }
            launchUI {
                data?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }

            }.join()
        }
    }
}

/**
 * Parses the whole body into NetResponse and passes that object itself to onSuccess when its
 * success flag is true; otherwise its msg goes to onError. From the style, only
 * tokenLoseStatusValue is used, compared with NetResponse.errcode. The parser is given the raw
 * NetResponse class, so T plays no part in parsing and the cast to NetResponse<T> is unchecked.
 */
inline fun <reified T>httpBaseObjectBody(style: JsonStyle?,config: NetWrapper<NetResponse<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    // This is thrown on the calling thread before config runs. The style-less overload passes
    // Settings.objectStyle(), so it throws in the same way when no object style is set.
    if (style==null){throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")}
    else{
        val wrapper = NetWrapper<NetResponse<T>>()
        config.invoke(wrapper)
        return launchIO {
            var dataResult: NetResponse<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    // parseObject maps the envelope's keys onto the properties of NetResponse; the
                    // second trim has no effect on text that is already trimmed.
                    val netResponse =
                            JSON.parseObject(dataString.trim(), NetResponse::class.java) as NetResponse<T>

                    if (style.tokenLoseStatusValue!=null){
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + netResponse.errcode + "       5")
                        // Only an errcode equal to the configured value posts TokenLose, and
                        // processing continues to the success check either way.
                        if (netResponse.errcode == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    // Token loss and success are independent: a response with success false and a
                    // token-lose errcode both posts TokenLose and reports msg.
                    if (netResponse.success) {
                        // onSuccess receives the whole envelope, not just its data.
                        dataResult = netResponse
                    } else {
                        error = netResponse.msg
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                    //handleException:统一处理异常信息
                }

            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg
            }
            launchUI {
                dataResult?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }
            }.join()
        }
    }
}

/** httpBaseObjectBody with Settings' object style, for callers that pass no style. */
inline fun <reified T> httpBaseObjectBody(config: NetWrapper<NetResponse<T>>.() -> Unit): Job =
        httpBaseObjectBody(Settings.objectStyle(), config)

/** httpBaseObjectBody for callers that pass the address, the body and both callbacks: a POST. */
inline fun <reified T> httpBaseObjectBody(requestUrl: String, requestBody: RequestBody, noinline success: (NetResponse<T>) -> Unit,
                                          noinline error: (String) -> Unit): Job =
        httpBaseObjectBody<T> { url = requestUrl; body = requestBody; onSuccess = success; onError = error }

/**
 * Follows the same flow as httpBaseObjectBody, with JavaResponse in place of NetResponse. The
 * success flag chooses between onSuccess with the whole JavaResponse and onError with msg, and the
 * token-lose check uses the code field.
 */
inline fun <reified T>httpBaseObject1Body(style: JsonStyle?,config: NetWrapper<JavaResponse<T>>.() -> Unit): Job {
    RequestData.token = Token.token
    if (style == null) {
        throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
    } else {
        val wrapper = NetWrapper<JavaResponse<T>>()
        config.invoke(wrapper)
        return launchIO {
            var dataResult: JavaResponse<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {//是否请求成功
                    val dataString = response.body()!!.string().trim()//获取返回结果
                    // The raw JavaResponse class is passed to the parser again, so the cast to
                    // JavaResponse<T> is unchecked and T does not guide parsing.
                    val javaResponse = JSON.parseObject(dataString.trim(), JavaResponse::class.java) as JavaResponse<T>
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + javaResponse.code + "       5")
                        // code is converted with toString before the comparison, so a numeric code
                        // 401 matches a tokenLoseStatusValue of "401".
                        if (javaResponse.code.toString() == style.tokenLoseStatusValue) {
                            RxBus.BUS.post(TokenLose())
                        }
                    }
                    if (javaResponse.success) {
                        dataResult = javaResponse
                    } else {
                        // If success is false and msg is null, error stays null and no callback
                        // runs.
                        error = javaResponse.msg
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg//handleException:统一处理异常信息
                }

            } catch (e: Exception) {
                error = ExceptionHandle.handleException((e)).msg
            }
            // join keeps the IO job running until both callback checks have run, so joining the
            // returned Job also waits for the callbacks.
            launchUI {
                dataResult?.let { wrapper.onSuccess.invoke(it) }
                error?.let { wrapper.onError.invoke(it) }
            }.join()
        }
    }
}

/** httpBaseObject1Body with Settings' object style, for callers that pass no style. */
inline fun <reified T> httpBaseObject1Body(config: NetWrapper<JavaResponse<T>>.() -> Unit): Job =
        httpBaseObject1Body(Settings.objectStyle(), config)
