/*
 * Runs one HTTP call described by the wrapper and reads a list nested two levels deep in the JSON
 * reply. It then passes either that list or an error message to the wrapper's callbacks on the UI.
 * Any exception before the callbacks, including a null request body, is caught and turned into a
 * message by ExceptionHandle, so at most one of result and error is set.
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

private suspend fun CoroutineScope.httpUrlBody252(
    wrapper: NetWrapper<Any>,
    style: JsonStyle
) {
    // Both stay null when the call succeeds but data_list is empty, so neither callback runs.
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue=style.tokenLoseStatusValue
                // Token loss is checked against the fixed errcode field rather than
                // style.statusName, and posting TokenLose does not stop the success check below.
                val status = json.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+tokenLoseStatusValue+"    status= "+status+"       5")

                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            val success = json.getBoolean("success")
            if (success) {
                val datastr = json.getString(style.dataName).trim()
               // The data field holds a JSON object as text, and its data_list entry is the array;
               // for example, {"data_list":[...]} becomes a parsed list.
               val datageta=datastr.toJsonObject()
                val dataList = datageta.getString("data_list")

                if (dataList.length>0) {
                    Log.d("httpBaseList", "5")
                    val datalist = datageta.getString("data_list")
                    result = JSON.parseArray(datalist, Any::class.java)
                }
            } else {
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (exception: Exception) {
        error = ExceptionHandle.handleException(exception).msg
    }
    // join keeps this suspend function from returning until the callbacks have run on the UI.
    launchUI {
        result?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
