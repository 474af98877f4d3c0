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

sealed class HttpUrl {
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
 * T is reified so that T::class.java can be handed to fastjson at runtime.
 */
suspend inline fun <reified T : Entity<*>> NetWrapper<Any>.httpBase(style: JsonStyle = JsonStyle.STANDARD) {
    var result: T? = null
    var error: String? = null
    try {
        HTTP.execute(method, url, params).let {
            if (it.isSuccessful) {
                val resultStr = it.body()!!.string().trim()
                val json = resultStr.toJsonObject()
                val resultStatus = json.getString(style.statusName)
                // The token-lose event is posted whenever the status matches, independent of
                // whether the call is then treated as success or error.
                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= ${resultStatus}       4")

                    if(resultStatus == style.tokenLoseStatusValue){
                        RxBus.getBUS().post(TokenLose())
                    }
                }
                if (resultStatus == style.successStatusValue) {
                    json.getString(style.dataName).trim().let {dataString->
                        Log.d("httpBasedataString", dataString)
                        // A success status with empty data leaves result null; with error also
                        // null, neither callback fires.
                        result = when (dataString.isNotEmpty()){
                            true -> JSON.parseObject(dataString,T::class.java)
                            false ->null
                        }
                    }

                } else {
                    // A status equal to the token-lose value sets no error, so onError is not
                    // called and the TokenLose event is the only signal.
                    if (resultStatus != style.tokenLoseStatusValue) {
                        error = json.getString(style.messageName)
                    }
                }
            } else {
                // A non-2xx response is wrapped in HttpException so it gets its message from the
                // same handler as thrown exceptions.
                error = ExceptionHandle.handleException(HttpException(it)).msg
            }
        }
    } catch (e: Exception) {
        // Transport and JSON parsing failures both end here and reach the caller through onError.
        error = ExceptionHandle.handleException(e).msg
    }
    // Callbacks run inside launchUI; join suspends this function until that block has finished.
    launchUI {
        result?.let { onSuccess(it) }
        error?.let { onError(it) }
    }.join()
}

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
                        // Same rule as the single-object variant: empty data yields no result and
                        // no callback.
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
