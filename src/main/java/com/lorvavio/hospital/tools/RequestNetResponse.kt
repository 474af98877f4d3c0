/*
 * Holds three versions of one request flow, each parsing the whole body into a NetResponse rather
 * than reading named fields. Each posts TokenLose when errcode matches the style's token-lose
 * value, then passes the full response to onSuccess if its success flag is true, or its msg to
 * onError otherwise. The first takes the wrapper as a parameter, the second is a generic extension
 * on a typed wrapper, and the third accepts a nullable style. HTTP failures and thrown exceptions
 * are turned into messages by ExceptionHandle, and every version waits on the UI-side callback job
 * before returning.
 */
package com.lorvavio.hospital.tools

import android.util.Log
import com.alibaba.fastjson.JSON
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.net.http.response.NetResponse
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

suspend fun requestNetResponse(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: NetResponse<*>? = null
    var error: String? = null
    try {
        val responses = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (responses.isSuccessful) {
            // Parsing targets the raw NetResponse class, so the payload's element type is not
            // known at this point.
            val item = JSON.parseObject(responses.body()!!.string().trim(), NetResponse::class.java)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + item.errcode + "       5")
                if (item.errcode == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            // Unlike the list version, a token-lose errcode still reaches onError here whenever
            // success is false, after the TokenLose event has been posted.
            if (item.success) {
                result = item
            } else {
                error = item.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(responses)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Deliver callbacks on the UI thread and wait for them to finish
    launchUI {
        @Suppress("UNCHECKED_CAST")
        result?.let { wrapper.onSuccess.invoke(it as NetResponse<Any>) }
        error?.let { wrapper.onError.invoke(it) }
    }.join()
}


/**
 * The JVM name is needed because the receiver compiles to a first parameter, which gives this
 * function the same JVM signature as the function above.
 */
@JvmName("wrapperRequestNetResponse")
suspend inline fun <T> NetWrapper<NetResponse<T>>.requestNetResponse(style: JsonStyle) {
    var result: NetResponse<*>? = null
    var error: String? = null

    try {
        val response = HTTP.execute(method, url, body!!)
        if (response.isSuccessful) {
            val rsp = JSON.parseObject(response.body()!!.string().trim(), NetResponse::class.java)

            if (style.tokenLoseStatusValue != null) {
                val tTokenLoseStatus = style.tokenLoseStatusValue
                Log.d("TokenLose------->", "tokenLoseStatusValue=$tTokenLoseStatus    status= ${rsp.errcode}       5")
                if (rsp.errcode == style.tokenLoseStatusValue) {
                    //TOKEN 丢失
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (rsp.success) {
                result = rsp
            } else {
                error = rsp.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        // T is not reified, so this cast performs no runtime check on the payload type.
        result?.let { onSuccess(it as NetResponse<T>) }
        error?.let { onError(it) }
    }.join()
}


/**
 * 核心方法 (协程) 网络请求
 */
@JvmName("requestNetResponseNullableStyle")
suspend fun requestNetResponse(wrapper: NetWrapper<Any>, style: JsonStyle?) {
    var data: NetResponse<*>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val entity = JSON.parseObject<NetResponse<*>>(response.body()?.string()!!.trim(),NetResponse::class.java)
            // A null style or a null token-lose value skips the token check entirely; the success
            // or msg branch below still runs.
            style?.tokenLoseStatusValue?.let {
                val status = entity.errcode
                Log.d("TokenLose------->","tokenLoseStatusValue="+it+" "+"   status= "+status+"       "+"5")
                // The TokenLose event is posted before the success check, so it is sent even when
                // the same response then goes to onError.
                if (status.equals(it)) {//token失效
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (entity.success) {
                data= entity
            } else {
                error = entity.msg
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        data?.run {
            wrapper.onSuccess(this)
        }
        error?.run {
            wrapper.onError(this)
        }
    }.join()
}
