/*
 * Runs the HTTP request described by a NetWrapper, parses the reply as a JSON object, and hands
 * either a parsed list or an error message to the wrapper's callbacks on the UI thread. A boolean
 * "success" field decides the outcome. The list comes from a "data_list" string nested inside the
 * JSON text stored under style.dataName. A token-loss code triggers a TokenLose event on RxBus
 * whatever the outcome. Any exception becomes a message through ExceptionHandle.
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
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

suspend fun CoroutineScope.fetchJsonListByBoolean(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var resultList: List<Any>? = null
    var errorMessage: String? = null
    try {
        // A null request body or response body throws here or below, and the catch turns that into
        // an error message.
        val response: Response<ResponseBody> = wrapper.run { HTTP.execute(method, url, body!!) }
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            // Token loss is checked against the fixed "errcode" field, not style.statusName.
            // Posting TokenLose does not stop parsing, so onSuccess may still follow.
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                val status = json.getString("errcode")
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }

            if (json.getBoolean("success")) {
                // 成功获取数据
                var success = json.getString(style.dataName).trim()
                var datastring = success.toJsonObject()
                var datalist = datastring.getString("data_list")
                // An empty data_list, e.g. "data_list":"", leaves both results null, so neither
                // callback runs.
                if(datalist.length>0) {
                    Log.d("httpBaseList", "5")
                    val data_list = datastring.getString("data_list")
                    resultList = JSON.parseArray<Any>(data_list, Any::class.java!!)
                }else
                    resultList = null
            } else {
                errorMessage = json.getString(style.messageName)
            }
        } else {
            errorMessage = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMessage = ExceptionHandle.handleException(e).msg
    }

    // Each path sets at most one of the two results. Joining makes the caller wait until the
    // callback has run.
    launchUI {
        if (resultList != null) wrapper.onSuccess(resultList!!)
        if (errorMessage != null) wrapper.onError(errorMessage!!)
    }.join()
}
