/*
 * Runs the request a NetWrapper describes and hands either a parsed list or an error message to
 * its callbacks on the UI. The body is read as JSON and checked for a token-loss errcode, which is
 * broadcast on RxBus. It is then unpacked with JsonStyle's field names. The caller suspends until
 * the callbacks have run.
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

suspend fun CoroutineScope.httpBaseList26(
    wrapper: NetWrapper<Any>, style: JsonStyle
) {
    // At most one of these is set on any path, so at most one callback fires; both stay null when
    // data_list is empty, and then neither callback runs.
    var result: List<Any>? = null
    var error: String? = null
    try {
        // A null body fails the !! here and, like any other throw in this block, becomes an error
        // message in the catch.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            //将特别状态码抛出
            if (null != style.tokenLoseStatusValue) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                val status = json.getString("errcode")
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status + "       5")
                // Posting does not stop processing: the success flag is still read and a callback
                // may still run.
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            val state = json.getBoolean("success")
            if (state) {
                val req_data = json.getString(style.dataName)
                // The data field holds a JSON string, so it is parsed a second time to reach
                // data_list.
                val json_req_data = req_data.trim().toJsonObject()
                val data_list_temp = json_req_data.getString("data_list")
                if (data_list_temp.length > 0) {
                    Log.d("httpBaseList", "5")
                    val data_list_array = json_req_data.getString("data_list")
                    result = JSON.parseArray(data_list_array, Any::class.java)
                } else {
                    result = null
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
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
