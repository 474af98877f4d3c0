/*
 * Runs one request from a NetWrapper and reads a date list out of a two-level reply. The data
 * field named by the JsonStyle holds an object, and that object's data_list entry is parsed into
 * ProduceDateEntity values. Success is judged by a boolean success key, while the token-lose check
 * reads the errcode key separately. Results go to the wrapper's callbacks in one UI block, with at
 * most one callback per call.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.ProduceDateEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

suspend fun readDateListHttpBaseList(wrapper: NetWrapper<List<ProduceDateEntity>>, style: JsonStyle) {

    var exception: String? = null
    var data: List<ProduceDateEntity>? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val tagString =response.body()!!.string().trim()
            val httpTagObject = tagString.toJsonObject()
            // The TokenLose event is posted without returning, so the success check below still
            // runs on the same reply.
            if (style.tokenLoseStatusValue != null) {
                val status = httpTagObject.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            val success=httpTagObject.getBoolean("success")
            if (success) {
                val dataString = httpTagObject.getString(style.dataName).trim()
               val dataObject = dataString.toJsonObject()
               val dataListString= dataObject.getString("data_list")


                // An empty data_list leaves data null, so neither callback runs.
                if (0<dataListString.length){
                    Log.d("httpBaseList","5")
                    data = JSON.parseArray(dataObject.getString("data_list"),ProduceDateEntity::class.java)
                }else
                    data= null
            } else  {
                exception = httpTagObject.getString(style.messageName)
            }
        } else {
            val exceptionHandle = ExceptionHandle.handleException(HttpException(response))
            exception = exceptionHandle.msg
        }
    } catch (e: Exception) {
        // Any failure thrown above, including a JSON parse error, becomes the onError message
        // through ExceptionHandle.
        val exceptionHandle = ExceptionHandle.handleException(e)
        exception = exceptionHandle.msg
    }
    launchUI {
        data?.let { wrapper.onSuccess(it) }
        exception?.let { wrapper.onError(it) }
    }.join()
}
