/*
 * Does the same request, token-loss and callback flow as the boolean variant. Here the outcome
 * depends on the field named by style.statusName, compared with style.successStatusValue. The list
 * is parsed directly from the string under style.dataName. A reply whose status equals the
 * token-loss value posts TokenLose and produces no error callback.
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

suspend fun CoroutineScope.fetchJsonListByStatus(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var resultList: List<Any>? = null
    var errorMessage: String? = null
    try {
        val response: Response<ResponseBody> = wrapper.run { HTTP.execute(method, url, body!!) }
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            // The status is read once and then used for both the token-loss check and the success
            // check.
            val status = json.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue ) {
                // 成功获取数据
                var datastring = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString",datastring)
                // An empty data string leaves resultList null, so no callback fires for that
                // reply.
                if(datastring.length>0){
                    Log.d("httpBaseList", "5")
                    resultList = JSON.parseArray<Any>(datastring, Any::class.java!!)
                }else
                    resultList = null
            } else if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")

                errorMessage = json.getString(style.messageName)
            }
        } else {
            errorMessage = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        errorMessage = ExceptionHandle.handleException(e).msg
    }

    // At most one callback runs, because each branch sets only one result. The function returns
    // only once that callback has finished on the UI.
    launchUI {
        if (resultList != null) wrapper.onSuccess(resultList!!)
        if (errorMessage != null) wrapper.onError(errorMessage!!)
    }.join()
}
