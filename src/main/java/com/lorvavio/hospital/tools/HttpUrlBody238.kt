/*
 * Sends the request a NetWrapper describes and reports the result to its onSuccess or onError
 * callback, using JsonStyle for field names and status values. Outcomes are first gathered into
 * two locals, then delivered through launchUI, which the function waits on. A token-lose status is
 * also posted to RxBus as a TokenLose event.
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

suspend fun CoroutineScope.executeHttpUrlBody238(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var datas: List<Any>? = null
    var error: String? = null
    try {
        val r: Response<ResponseBody> =
            HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (r.isSuccessful) {
            val response = r.body()!!.string().trim()
            val json = response.toJsonObject()
            val status = json.getString(style.statusName)
            // This runs before the success check, so the event is posted whichever branch follows.
            if (style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->", "tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+ status+"       5")
                if (status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A data field that trims to empty leaves datas null, so neither callback fires.
                datas = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, Any::class.java)
                } else {
                    null
                }
            } else {
//              status 为tokenLoseStatusValue时不调用onError函数
                if (status!=style.tokenLoseStatusValue){
                    Log.d("httpBaseList", "7")
                    error = json.getString(style.messageName)
                }
            }
        } else {
            // A non-2xx response gets the same message mapping as a thrown exception.
            error = ExceptionHandle.handleException(HttpException(r)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // At most one of datas and error is set, so at most one callback runs; a token-lose reply runs
    // none.
    launchUI {
        datas?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
