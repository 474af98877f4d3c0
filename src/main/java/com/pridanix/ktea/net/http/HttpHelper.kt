/*
 * Runs HTTP requests described by a NetWrapper on an IO coroutine and hands the outcome to the
 * wrapper's onSuccess or onError callbacks. Each function follows one path: apply the config
 * lambda to a fresh wrapper, call HTTP.execute with its method, url and params, turn the response
 * into a success value or an error message, then invoke the callbacks. The UI-suffixed variants
 * run the callbacks inside launchUI and join it, while the others call them on the IO coroutine.
 * The plain and Entity variants use the whole body; the Base variants read a JSON envelope whose
 * field names and status values come from a JsonStyle. Exceptions thrown while requesting or
 * parsing become one fixed network message.
 */
package com.pridanix.ktea.net.http

import com.alibaba.fastjson.JSON
import com.pridanix.ktea.Settings
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

/**
 * 请求运行在io线程中, 回调运行在UI线程中
 */
fun httpUI(config: NetWrapper<String>.() -> Unit) = NetWrapper<String>().let {
    // The config lambda runs on the caller's thread before the coroutine starts, so method, url,
    // params and both callbacks must be set inside it; the coroutine reads them only after this.
    it.config()
    // The function returns whatever launchIO returns, so callers get the launched coroutine's
    // handle rather than the response.
    launchIO {
        // These two locals carry the outcome out of the try block. Each path in the try assigns at
        // most one of them, so at most one callback fires.
        var success: String? = null
        var error: String? = null
        try {
            // The call is made synchronously inside the IO coroutine; a connection failure throws
            // here and is handled by the catch below.
            val response = HTTP.execute(it.method, it.url, it.params)
            if (response.isSuccessful) {
                // The body is trimmed before being passed on. A null body makes the non-null
                // assertion throw, which the catch turns into the network message.
                success = response.body()!!.string().trim()
            } else {
                // A non-2xx status is wrapped in retrofit's HttpException and mapped by
                // ExceptionHandle to a display message; no exception is thrown on this path.
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            // The caught exception is discarded, so the callback cannot tell a timeout, a missing
            // body or a parse failure apart.
            error = "错误:请检查网络连接后重试"
        }
        // Callbacks are switched to the UI dispatcher. Calling join keeps the IO coroutine alive
        // until both callbacks have returned.
        launchUI {
            success?.let(it.onSuccess)
            error?.let(it.onError)
        }.join()
    }
}

/**
 * http方法全部运行在io线程中, 回调所在线程自便
 *
 */
fun http(config: NetWrapper<String>.() -> Unit) = NetWrapper<String>().let {
    it.config()
    launchIO {
        var success: String? = null
        var error: String? = null
        try {
            val response = HTTP.execute(it.method, it.url, it.params)
            if (response.isSuccessful) {
                success = response.body()!!.string().trim()
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = "错误:请检查网络连接后重试"
        }
        // Without the launchUI wrapper, onSuccess and onError run on the IO coroutine's thread, so
        // any UI work in them must switch threads itself.
        success?.let(it.onSuccess)
        error?.let(it.onError)
    }
}

/**
 * 请求运行在io线程中, 回调运行在UI线程中
 *
 * 请求结果将被解析成指定的实体类, 直接返回实体对象
 */
private inline fun <reified T : Any> httpEntityUI(config: NetWrapper<T>.() -> Unit) = NetWrapper<T>().let {
    // Being private and inline with a reified T, this function can only be called from this file,
    // and each call site gets its own copy with the concrete class.
    it.config()
    launchIO {
        var success: T? = null
        var error: String? = null
        try {
            val response = HTTP.execute(it.method, it.url, it.params)
            if (response.isSuccessful) {
                // fastjson maps the whole trimmed body onto T; reified T is what makes
                // T::class.java available. Malformed JSON throws and is reported as the network
                // message, not as a parse error.
                success = JSON.parseObject(response.body()!!.string().trim(), T::class.java)
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = "错误:请检查网络连接后重试"
        }
        launchUI {
            success?.let(it.onSuccess)
            error?.let(it.onError)
        }.join()
    }
}

/**
 * http方法全部运行在io线程中, 回调所在线程自便
 *
 * 请求结果将被解析成指定的实体类, 直接返回实体对象
 */
private inline fun <reified T : Any> httpEntity(config: NetWrapper<T>.() -> Unit) = NetWrapper<T>().let {
    it.config()
    launchIO {
        var success: T? = null
        var error: String? = null
        try {
            val response = HTTP.execute(it.method, it.url, it.params)
            if (response.isSuccessful) {
                // Same body-to-entity mapping as the UI variant; only the callback thread differs.
                success = JSON.parseObject(response.body()!!.string().trim(), T::class.java)
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = "错误:请检查网络连接后重试"
        }
        success?.let(it.onSuccess)
        error?.let(it.onError)
    }
}

/**
 * 请求运行在io线程中, 回调运行在UI线程中
 *
 * 请求结果将被解析成指定的实体List集合, 直接返回实体List集合对象
 */
private inline fun <reified T : Any> httpEntityListUI(config: NetWrapper<MutableList<T>>.() -> Unit) = NetWrapper<MutableList<T>>().let {
    it.config()
    launchIO {
        var success: MutableList<T>? = null
        var error: String? = null
        try {
            val response = HTTP.execute(it.method, it.url, it.params)
            if (response.isSuccessful) {
                // parseArray expects the body to be a JSON array of T objects, for example
                // [{...},{...}]; a body that is a single object fails and lands in the catch.
                success = JSON.parseArray(response.body()!!.string().trim(), T::class.java)
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = "错误:请检查网络连接后重试"
        }
        launchUI {
            success?.let(it.onSuccess)
            error?.let(it.onError)
        }.join()
    }
}

/**
 * http方法全部运行在io线程中, 回调所在线程自便
 *
 * 请求结果将被解析成指定的实体List集合, 直接返回实体List集合对象
 */
private inline fun <reified T : Any> httpEntityList(config: NetWrapper<MutableList<T>>.() -> Unit) = NetWrapper<MutableList<T>>().let {
    it.config()
    launchIO {
        var success: MutableList<T>? = null
        var error: String? = null
        try {
            val response = HTTP.execute(it.method, it.url, it.params)
            if (response.isSuccessful) {
                // Same list parsing as the UI variant, with callbacks left on the IO coroutine.
                success = JSON.parseArray(response.body()!!.string().trim(), T::class.java)
            } else {
                error = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            error = "错误:请检查网络连接后重试"
        }
        success?.let(it.onSuccess)
        error?.let(it.onError)
    }
}

/**
 * 请求运行在io线程中, 回调运行在UI线程中
 *
 * 请求结果是一个普通类型，将被解析成目标类型T
 */
private inline fun <reified T : Any> httpBaseUI(
        style: JsonStyle? = Settings.objectStyle(),
        config: NetWrapper<T>.() -> Unit) = style?.let { jsonStyle ->
    NetWrapper<T>().let {
        // This runs only after the style resolved to non-null. A null style makes the elvis throw
        // IllegalArgumentException on the caller's thread before config runs or any request
        // starts.
        it.config()
        launchIO {
            var success: T? = null
            var error: String? = null
            try {
                val response = HTTP.execute(it.method, it.url, it.params)
                if (response.isSuccessful) {
                    // A successful HTTP status only means the transport worked; the envelope's own
                    // status field decides between success and error.
                    toJsonObject(response.body()!!.string().trim()).let {
                        // Status is read as a string and compared with equals, so
                        // successStatusValue and tokenLoseStatusValue must match the field's
                        // string form.
                        val status = it.getString(jsonStyle.statusName)
                        // The token-loss check is optional and only posts an event. It does not
                        // stop processing, so the same response still goes through the
                        // success/error branch below.
                        jsonStyle.tokenLoseStatusValue?.let {
                            if (status == it) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        // Example: with statusName "code", dataName "data" and successStatusValue
                        // "0", a body {"code":"0","data":{...}} parses the data object into T, and
                        // {"code":"1","msg":"x"} goes to the message branch.
                        if (status == jsonStyle.successStatusValue) {
                            // An empty data string yields null instead of an entity, which leaves
                            // both success and error null, so neither callback runs.
                            success = it.getString(jsonStyle.dataName)
                                    .trim().let { if (it.isNotEmpty()) JSON.parseObject(it, T::class.java) else null }
                        } else {
                            // The error message is read from the envelope's messageName field. If
                            // that field is absent, error stays null and again no callback fires.
                            error = it.getString(jsonStyle.messageName)
                        }
                    }
                } else {
                    // HTTP-level failures are mapped the same way as in the non-envelope variants,
                    // bypassing the JsonStyle entirely.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = "错误:请检查网络连接后重试"
            }
            launchUI {
                success?.let(it.onSuccess)
                error?.let(it.onError)
            }.join()
        }
    }
} ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")

/**
 * http方法全部运行在io线程中, 回调所在线程自便
 *
 * 请求结果是一个普通类型，将被解析成目标类型T
 */
private inline fun <reified T : Any> httpBase(
        style: JsonStyle? = Settings.objectStyle(),
        config: NetWrapper<T>.() -> Unit) = style?.let { jsonStyle ->
    NetWrapper<T>().let {
        // Identical envelope handling to httpBaseUI; callbacks are invoked directly on the IO
        // coroutine.
        it.config()
        launchIO {
            var success: T? = null
            var error: String? = null
            try {
                val response = HTTP.execute(it.method, it.url, it.params)
                if (response.isSuccessful) {
                    toJsonObject(response.body()!!.string().trim()).let {
                        val status = it.getString(jsonStyle.statusName)
                        jsonStyle.tokenLoseStatusValue?.let {
                            if (status == it) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        if (status == jsonStyle.successStatusValue) {
                            // Same empty-data rule as the UI variant: an empty data field produces
                            // no callback at all.
                            success = it.getString(jsonStyle.dataName)
                                    .trim().let { if (it.isNotEmpty()) JSON.parseObject(it, T::class.java) else null }
                        } else {
                            error = it.getString(jsonStyle.messageName)
                        }
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = "错误:请检查网络连接后重试"
            }
            success?.let(it.onSuccess)
            error?.let(it.onError)
        }
    }
} ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")

/**
 * 请求运行在io线程中, 回调运行在UI线程中
 *
 * 请求结果内容自己解析, 该方法将依据style代表的内容返回data数据，但错误原因不包含在其中
 * 因此如果服务器返回的errorCode代表token失效，那么将产生TokenLose事件，如果需要，请自身监听处理
 */
fun httpBaseStringUI(
        style: JsonStyle? = Settings.objectStyle(),
        config: NetWrapper<String>.() -> Unit) =
        style?.let { jsonStyle ->
            NetWrapper<String>().let {
                // Public counterpart of the typed envelope readers. It hands back the raw data
                // field as text for the caller to parse.
                it.config()
                launchIO {
                    var success: String? = null
                    var error: String? = null
                    try {
                        val response = HTTP.execute(it.method, it.url, it.params)
                        if (response.isSuccessful) {
                            toJsonObject(response.body()!!.string().trim()).let {
                                val status = it.getString(jsonStyle.statusName)
                                jsonStyle.tokenLoseStatusValue?.let {
                                    if (status == it) {
                                        RxBus.BUS.post(TokenLose())
                                    }
                                }
                                if (status == jsonStyle.successStatusValue) {
                                    // orEmpty turns a missing data field into an empty string, so
                                    // a success status always reaches onSuccess here, possibly
                                    // with an empty string, unlike the typed variants.
                                    success = it.getString(jsonStyle.dataName).orEmpty().trim()
                                } else {
                                    // On a non-success status, including the token-loss status,
                                    // the envelope's message text is passed to onError.
                                    error = it.getString(jsonStyle.messageName)
                                }
                            }
                        } else {
                            error = ExceptionHandle.handleException(HttpException(response)).msg
                        }
                    } catch (e: Exception) {
                        error = "错误:请检查网络连接后重试"
                    }
                    launchUI {
                        success?.let(it.onSuccess)
                        error?.let(it.onError)
                    }.join()
                }
            }
        } ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")

/**
 * http方法全部运行在IO线程中,回调内容所在线程自便
 *
 * 请求结果内容自己解析, 该方法将依据style代表的内容返回data数据，但错误原因不包含在其中
 * 因此如果服务器返回的errorCode代表token失效，那么将产生TokenLose事件，如果需要，请自身监听处理
 */
fun httpBaseString(
        style: JsonStyle? = Settings.objectStyle(),
        config: NetWrapper<String>.() -> Unit) =
        style?.let { jsonStyle ->
            NetWrapper<String>().let {
                // Same envelope reading as httpBaseStringUI, without the UI dispatch.
                it.config()
                launchIO {
                    var success: String? = null
                    var error: String? = null
                    try {
                        val response = HTTP.execute(it.method, it.url, it.params)
                        if (response.isSuccessful) {
                            toJsonObject(response.body()!!.string().trim()).let {
                                val status = it.getString(jsonStyle.statusName)
                                jsonStyle.tokenLoseStatusValue?.let {
                                    if (status == it) {
                                        RxBus.BUS.post(TokenLose())
                                    }
                                }
                                if (status == jsonStyle.successStatusValue) {
                                    // A missing data field becomes an empty string, so onSuccess
                                    // is still called on a success status.
                                    success = it.getString(jsonStyle.dataName).orEmpty().trim()
                                } else {
                                    error = it.getString(jsonStyle.messageName)
                                }
                            }
                        } else {
                            error = ExceptionHandle.handleException(HttpException(response)).msg
                        }
                    } catch (e: Exception) {
                        error = "错误:请检查网络连接后重试"
                    }
                    success?.let(it.onSuccess)
                    error?.let(it.onError)
                }
            }
        } ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")

/**
 * 请求运行在io线程中, 回调运行在UI线程中
 *
 * 请求结果是一个普通List类型，将被解析成目标类型T
 */
private inline fun <reified T : Any> httpBaseListUI(
        style: JsonStyle? = Settings.arrayStyle(),
        config: NetWrapper<MutableList<T>>.() -> Unit) = (style ?: Settings.arrayStyle())?.let { currentStyle ->
    NetWrapper<MutableList<T>>().let {
        // The expression style ?: Settings.arrayStyle() means an explicit null style still falls
        // back to the array default; the exception is thrown only when that default is also null.
        it.config()
        launchIO {
            var success: MutableList<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(it.method, it.url, it.params)
                if (response.isSuccessful) {
                    toJsonObject(response.body()!!.string().trim()).let {
                        val status = it.getString(currentStyle.statusName)
                        currentStyle.tokenLoseStatusValue?.let {
                            if (status == it) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        if (status == currentStyle.successStatusValue) {
                            // The data field must hold a JSON array; an empty string gives null
                            // and no callback, while a non-array value throws into the catch.
                            success = it.getString(currentStyle.dataName)
                                    .trim().let { if (it.isNotEmpty()) JSON.parseArray(it, T::class.java) else null }
                        } else {
                            error = it.getString(currentStyle.messageName)
                        }
                    }
                } else {
                    // HTTP-level failures skip the envelope and are reported through
                    // ExceptionHandle.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = "错误:请检查网络连接后重试"
            }
            launchUI {
                success?.let(it.onSuccess)
                error?.let(it.onError)
            }.join()
        }
    }
} ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")

/**
 * http方法全部运行在IO线程中,回调内容所在线程自便
 *
 * 请求结果是一个普通List类型，将被解析成目标类型T
 */
private inline fun <reified T : Any> httpBaseList(
        style: JsonStyle? = Settings.arrayStyle(),
        config: NetWrapper<MutableList<T>>.() -> Unit) = (style ?: Settings.arrayStyle())?.let { currentStyle ->
    NetWrapper<MutableList<T>>().let {
        // Same style fallback as httpBaseListUI: a passed null is replaced by
        // Settings.arrayStyle() before the check.
        it.config()
        launchIO {
            var success: MutableList<T>? = null
            var error: String? = null
            try {
                val response = HTTP.execute(it.method, it.url, it.params)
                if (response.isSuccessful) {
                    toJsonObject(response.body()!!.string().trim()).let {
                        val status = it.getString(currentStyle.statusName)
                        currentStyle.tokenLoseStatusValue?.let {
                            if (status == it) {
                                RxBus.BUS.post(TokenLose())
                            }
                        }
                        if (status == currentStyle.successStatusValue) {
                            // Array parsing of the data field follows the same empty-string rule
                            // as the UI variant.
                            success = it.getString(currentStyle.dataName)
                                    .trim().let { if (it.isNotEmpty()) JSON.parseArray(it, T::class.java) else null }
                        } else {
                            error = it.getString(currentStyle.messageName)
                        }
                    }
                } else {
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = "错误:请检查网络连接后重试"
            }
            // Callbacks run on the IO coroutine in the order onSuccess then onError, though at
            // most one of them has a value.
            success?.let(it.onSuccess)
            error?.let(it.onError)
        }
    }
} ?: throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
