/*
 * Runs one request from a NetWrapper and checks its status field against the JsonStyle values. It
 * parses the data field into a list on success, or reads the message field otherwise. It reports
 * the outcome through the wrapper's callbacks inside a joined launchUI block. Token loss is posted
 * as an RxBus TokenLose event rather than as an error.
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

suspend fun CoroutineScope.loadListSecond(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: MutableList<Any>? = null
    var error: String? = null
    try {
        // Any exception thrown here or in the parsing below, including the non-null assertions on
        // body, is turned into a message by the catch block.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val resultJson = response.body()!!.string().trim().toJsonObject()
            val status = resultJson.getString(style.statusName)//根据response返回值中的字段获取code值
            // Without this guard, a null token-lose value would equal a null status and post a
            // spurious TokenLose.
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {//code等于tokenLose的值时发送TokenLose事件
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = resultJson.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                // A data string of length 0 skips parsing, so result stays null and onSuccess is
                // not called.
                if (dataString.length > 0) {
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString, Any::class.java)
                } else {
                    result = null
                }
            } else {
                // With status equal to the token-lose value, error stays null and onError is
                // skipped.
                if (status != style.tokenLoseStatusValue) {//按照约定的不处理tokenLose
                    Log.d("httpBaseList","7")
                    error = resultJson.getString(style.messageName)
                }
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // join suspends this function until the UI-side callbacks have finished.
    launchUI {
        result?.apply { wrapper.onSuccess(this)}
        error?.apply { wrapper.onError(error!!) }
    }.join()
}
