/*
 * Issues the request held by the wrapper, reads the reply as a JSON object and routes it by the
 * status field named in the style. A success status parses the data field into a list of
 * ExampleListEntity. Any other status yields the message field, except the token-lost value, which
 * only triggers a TokenLose event on RxBus. Exceptions and non-2xx replies are turned into text by
 * ExceptionHandle.
 */
package com.lorvavio.hospital.ui.home.example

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

class ExampleListHttpBaseListBody4(
    private val wrapper: NetWrapper<List<ExampleListEntity>>,
    private val style: JsonStyle
) {
    suspend fun invoke() {
        var entities: List<ExampleListEntity>? = null
        var msg: String? = null
        try {
            val response = HTTP.execute(
                wrapper.method,
                wrapper.url,
                wrapper.body!!
            )
            if (response.isSuccessful) {
                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)
                style.tokenLoseStatusValue?.let {
                    Log.d("TokenLose------->","tokenLoseStatusValue="+it +"    status= "+status  +"       5")
                    if (status == it) RxBus.BUS.post(TokenLose())
                }
                if (status == style.successStatusValue) {
                    val dataString = json.getString(style.dataName).trim()
                    Log.d("httpBaseList","4")
                    Log.d("httpBasedataString",dataString)

                    entities = if (dataString.isNotEmpty()){
                        Log.d("httpBaseList","5")
                        JSON.parseArray(dataString, ExampleListEntity::class.java)}else{
                        null
                    }
                } else msg = if (status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList","7")
                    json.getString(style.messageName)
                } else null
            } else {
                // Non-2xx replies are wrapped in HttpException so they share the error mapping
                // used for thrown exceptions.
                msg = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            msg = ExceptionHandle.handleException(e).msg
        }
        // Deliver the outcome to the callbacks on the UI thread and wait for it
        launchUI {
            // At most one of these runs, because entities is set only on a success status and msg
            // only on the other paths; join makes invoke return only after the callbacks finish.
            entities?.let { wrapper.onSuccess(it) }
            msg?.let { wrapper.onError(it) }
        }.join()
    }
}
