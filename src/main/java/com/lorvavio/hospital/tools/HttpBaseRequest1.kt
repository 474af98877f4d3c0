/*
 * Runs one HTTP call described by a NetWrapper, reads the body as a JSON envelope whose field
 * names come from JsonStyle, and reports parsed data or an error text through the wrapper's
 * callbacks. The request and parsing run in the calling coroutine, and the outcome is kept in two
 * locals and delivered afterwards inside launchUI.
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
import retrofit2.HttpException

suspend fun CoroutineScope.httpBaseRequest1(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: Any? = null
    var errorStr: String? = null

    try {
        HTTP.execute(
            wrapper.method,
            wrapper.url,
            wrapper.params
        )
            .run {
                if (this.isSuccessful) {
                    // A null body throws here and is caught below, becoming an error text.
                    val json = this.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}" +
                                "    status= $status       4")
                        // Posting TokenLose does not stop parsing, so unless this status also
                        // equals the success value, the message field becomes the error as well.
                        if (status == style.tokenLoseStatusValue) { RxBus.BUS.post(
                                TokenLose()
                            )
                        }
                    }
                    when(status){
                        style.successStatusValue-> {
                            // An empty data field leaves result null, and since errorStr stays
                            // null too, neither callback runs.
                            result = json.getString(style.dataName).trim()
                                .run { if (isNotEmpty()) JSON.parseObject(this, Any::class.java) else null }
                        }
                        else->{
                            errorStr = json.getString(style.messageName)
                        }
                    }


                } else {
                    errorStr = ExceptionHandle.handleException(HttpException(this)).msg
                }
            }
    } catch (e: Exception) {
        // Every exception from the call or parsing, such as trim on a missing data field, is
        // turned into this prefixed text.
        errorStr = "错误:" + e.message.toString()
    }

    // join suspends until the block has run, so the function returns only after delivery, with at
    // most one of result and errorStr set.
    launchUI {
        result?.let {
            wrapper.onSuccess(it)
        }
        errorStr?.let {
            wrapper.onError(it)
        }
    }.join()
}
