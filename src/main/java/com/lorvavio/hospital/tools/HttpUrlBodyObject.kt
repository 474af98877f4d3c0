/*
 * Runs an HTTP request described by a NetWrapper and reduces the reply's JSON envelope to one
 * outcome: a parsed data value, an error message, or a posted TokenLose event. The five entry
 * points follow the same path. Each calls HTTP.execute, checks the status field named by the
 * JsonStyle, then invokes the wrapper's callbacks inside launchUI and joins that job. The error
 * variable is set only on paths that leave the result unset, so at most one callback fires.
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

/**
 * Extension form: method, url, body and both callbacks come from the receiver wrapper itself.
 */
suspend fun NetWrapper<Any>.fetchObjectBody(style: JsonStyle) {
    var result: Any? = null
    var error: String? = null
    try {
        // A null body throws here, and the catch reports it through ExceptionHandle like any
        // network failure.
        val response = HTTP.execute(this.method, this.url, this.body!!)
        if (response.isSuccessful) {
            val responseStr = response.body()!!.string().trim()
            val json = responseStr.toJsonObject()
            // Key names and expected values come from the style, so one routine serves any
            // envelope layout. For example, with statusName "code" and successStatusValue "200", a
            // reply {"code":"200","data":{...}} takes the success branch.
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
            }
            if (status == style.successStatusValue) {
                // The data field is read back as text and parsed again. If the success reply lacks
                // that key, getString returns null, trim throws, and the catch turns it into an
                // error message.
                val dataStr = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", "" + dataStr)
                // Blank data leaves both result and error null, so the UI block calls neither
                // onSuccess nor onError.
                val data = if (dataStr.isNotEmpty()) JSON.parseObject(dataStr, Any::class.java) else null
                result = data
            } else {
                // A token-loss status only posts the bus event and sets no error, so no callback
                // runs. When tokenLoseStatusValue is null, a reply with no status key also matches
                // here.
                if (status == style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }else{
                    error = json.getString(style.messageName)
                }
            }
        } else {
            // Non-2xx replies are wrapped in HttpException so ExceptionHandle builds the message
            // the same way as for thrown errors.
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
 * This is the typed variant. Inlining with reified T lets the data be parsed into T::class.java
 * instead of Any.
 */
suspend inline fun <reified T> CoroutineScope.httpUrlBodyObject(wrapper: NetWrapper<Any>,style : JsonStyle){
    var result: T? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)

        if (response.isSuccessful) {
            val data = response.body()!!.string()

            val httpDto = toJsonObject(data.trim())
            val httpStatus = httpDto.getString(style.statusName)


            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+httpStatus+"       4")
            }
            if (httpStatus == style.successStatusValue) {
                val httpBasedataString=httpDto.getString(style.dataName)
                val dataString = httpBasedataString.trim()
                Log.d("httpBasedataString",dataString)
                if (dataString.isEmpty()){
                    result =null
                }else{
                    // The T instance is then handed to wrapper.onSuccess, which accepts Any.
                    result = JSON.parseObject(dataString,T::class.java)
                }
            } else {
                if (httpStatus == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                } else {
                    error = httpDto.getString(style.messageName)
                }

            }
        } else { // 不是2开头
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    launchUI { result?.let { wrapper.onSuccess(it) }; error?.let { wrapper.onError(it) } }.join()
}


/**
 * Top-level form taking the wrapper as a parameter. Its outcome handling matches fetchObjectBody.
 */
suspend fun httpUrlBodyObject(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var success: Any? = null
    var error: String? = null
    try {
        val request = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (request.isSuccessful) {
            val data = request.body()!!.string().trim().toJsonObject()
            val status = data.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
            }
            if (status == style.successStatusValue) {
                val dataString = data.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)

                success = if (dataString.isNotEmpty())
                    JSON.parseObject(dataString, Any::class.java)
                else null
            } else {
                if (status == style.tokenLoseStatusValue)
                    RxBus.getBUS().post(TokenLose())
                else error = data.getString(style.messageName)
            }
        } else {
            val result = ExceptionHandle.handleException(HttpException(request))
            error = result.msg
        }
    } catch (exception: Exception) {
        val result = ExceptionHandle.handleException(exception)
        error = result.msg
    }
    // Deliver the outcome on the UI thread and wait for it.
    launchUI {
        success?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}


/**
 * This extension compiles to the same static signature as the top-level httpUrlBodyObject(wrapper,
 * style), so the JVM name is changed to avoid the clash.
 */
@JvmName("wrapperHttpUrlBodyObject")
suspend fun NetWrapper<Any>.httpUrlBodyObject(style: JsonStyle) {

    var result: Any? = null
    var err: String? = null

    try {
        val it = HTTP.execute(method,url, body!!)

        if (it.isSuccessful) {

            val json = it.body()!!.string().trim().toJsonObject()
            val status = json.getString(style.statusName)

            if (style.tokenLoseStatusValue != null) {
//                失效时间不为空就判断
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       4")
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                result = if (dataString.length > 0) {
                    JSON.parseObject(dataString, Any::class.java)
                } else {
                    null
                }
            } else if (status == style.tokenLoseStatusValue) {
                RxBus.BUS.post(TokenLose())

            } else {
                err = json.getString(style.messageName)
            }

        } else {

            err = ExceptionHandle.handleException(HttpException(it)).msg

        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        // The captured vars are not smart-cast inside the lambdas, so the cast and !! restate
        // non-null. They hold because let runs only on non-null values.
        result?.let { onSuccess.invoke(result as Any) }
        err?.let { onError.invoke(err!!) }
    }.join()
}


/**
 * On the JVM this has the same parameter list as the reified CoroutineScope overload, so it gets
 * its own JVM name.
 */
@JvmName("httpUrlBodyObjectAny")
internal suspend inline fun CoroutineScope.httpUrlBodyObject(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any?=null
    var error: String?=null
    try {
        val response= HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
        if (response.isSuccessful){
            val html = response.body()!!.string()
            val jsonObject: JSONObject =html.trim().toJsonObject()
            // A missing status key reads as null, so it never counts as the success value.
            val status = jsonObject.getString(style.statusName)
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
            }
            if (status==style.successStatusValue){
                val dataString =jsonObject.getString(style.dataName).trim()
                Log.d("httpBasedataString", dataString)
                result=if (dataString.isNotEmpty()){
                    JSON.parseObject(dataString, Any::class.java)
                }else{
                    null
                }
            }else if (status == style.tokenLoseStatusValue) {//token失效
                RxBus.BUS.post(TokenLose())
            }else{
                error=jsonObject.getString(style.messageName)
            }
        } else {
            val exception= ExceptionHandle.handleException(HttpException(response))
            error=exception.msg
        }
    }catch (e: Exception){
        error=ExceptionHandle.handleException(e).msg
    }
    // Joining keeps this function from returning until the callbacks have run on the UI side.
    val job= launchUI {
        result?.let { it1 -> wrapper.onSuccess(it1) }
        error?.let { wrapper.onError(it) }
    }
    job.join()
}
