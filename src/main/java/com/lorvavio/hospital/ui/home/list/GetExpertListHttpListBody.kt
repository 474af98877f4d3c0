/*
 * Fetches a list of HomeExpertEntity through HTTP.execute, using the wrapper's method, url and
 * body and the JsonStyle names for the status, data and message fields. A status equal to the
 * token-lose value triggers a TokenLose post on RxBus, and a status equal to the success value has
 * its data array parsed. Other outcomes, including HTTP errors and exceptions mapped by
 * ExceptionHandle, yield an error string. That string is delivered through the launchUI block,
 * which is joined before returning.
 */
package com.lorvavio.hospital.ui.home.list

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeExpertEntity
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

class GetExpertListHttpListBody(private val wrapper: NetWrapper<List<HomeExpertEntity>>, private val style: JsonStyle) {

    suspend fun CoroutineScope.invokeSuspend() {
        var list: MutableList<HomeExpertEntity>? = null
        var errorMsg: String? = null

        try {
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val responseStr = response.body()!!.string().trim()
                val root = responseStr.toJsonObject()
                val status = root.getString(style.statusName)
                val token = style.tokenLoseStatusValue
                if (token != null) {
                    Log.d("TokenLose------->", "tokenLoseStatusValue=" + style.tokenLoseStatusValue + "    status= "+ status + "       5");
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                if (status == style.successStatusValue) {
                    val dataString = root.getString(style.dataName).trim()
                    Log.d("httpBaseList", "4");
                    Log.d("httpBasedataString", dataString);
                    if (dataString.length > 0) {
                        Log.d("httpBaseList", "5");
                        list = JSON.parseArray(dataString, HomeExpertEntity::class.java)
                    }
                }

                else if(status != style.tokenLoseStatusValue){
                    Log.d("httpBaseList", "7");
                    errorMsg = root.getString(style.messageName)
                }
            } else {
                // Non-2xx responses are wrapped so that ExceptionHandle builds the message the
                // same way as for thrown exceptions.
                val throwable = HttpException(response)
                errorMsg = ExceptionHandle.handleException(throwable).msg
            }
        } catch (ex: Exception) {
            errorMsg = ExceptionHandle.handleException(ex).msg
        }

        // Joining keeps invokeSuspend suspended until the callback block has finished.
        launchUI {
            list?.let { wrapper.onSuccess.invoke(it) }
            errorMsg?.let { wrapper.onError.invoke(it) }

        }.join()
    }

}
