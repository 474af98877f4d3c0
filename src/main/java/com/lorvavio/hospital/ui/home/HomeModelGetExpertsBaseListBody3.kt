/*
 * Fetches a list of home expert entries over HTTP and passes the outcome to the callbacks held by
 * the NetWrapper. The load extension runs the request and reads the status field named by the
 * JsonStyle. It then either parses the data field into a list or takes the message field as an
 * error. Results are collected in locals first and handed to onSuccess or onError inside launchUI.
 */
package com.lorvavio.hospital.ui.home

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

internal class  HomeModelGetExpertsBaseListBody3(private val wrapper: NetWrapper<List<HomeExpertEntity>>, private val style: JsonStyle) {
    suspend fun CoroutineScope.load(){
        var successData: List<HomeExpertEntity>? = null
        var errorMsg: String? = null
        try {
            // The non-null assertion throws when the wrapper has no body, and the catch below
            // turns that into an error message.
            val response = HTTP.execute(wrapper.method,wrapper.url,wrapper.body!!)
            if (response.isSuccessful){
                val json = response.body()!!.string().trim().toJsonObject()
                val status = json.getString(style.statusName)

                if (style.tokenLoseStatusValue != null){
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}"+"    status= $status"+"       5")
                    // The event is posted before the success check, and processing carries on
                    // afterwards.
                    if ((status == style.tokenLoseStatusValue)){
                        RxBus.BUS
                            .post(TokenLose())
                    }
                }

                if (status == style.successStatusValue){
                    val dataString:String = json.getString(style.dataName).trim()

                    Log.d("httpBaseList","4")

                    Log.d("httpBasedataString",dataString)

                    // an empty data field yields no list
                    if (dataString.isNotEmpty()){
                        Log.d("httpBaseList","5")
                        // A data field of "[]" still reaches onSuccess as an empty list; only a
                        // blank field skips the callback.
                        successData = JSON.parseArray<HomeExpertEntity>(dataString,HomeExpertEntity::class.java)
                    }else{
                        successData = null
                    }

                }else{
                    // A token-lose status reads no message, so neither callback fires for it; the
                    // same holds when the status field is missing and no token-lose value is set,
                    // since both are null.
                    if (status != style.tokenLoseStatusValue){
                        Log.d("httpBaseList","7")
                        val dataString:String = json.getString(style.messageName)
                        errorMsg = dataString
                    }

                }


            }else{
                // Non-2xx responses go through ExceptionHandle like thrown failures, so errors
                // share one message format.
                val exception = HttpException(response)
                errorMsg = ExceptionHandle.handleException(exception).msg

            }

        }catch (e:Exception){
            errorMsg = ExceptionHandle.handleException(e).msg
        }

        val finalSuccessData = successData
        val finalErrorMsg = errorMsg

        // join keeps load suspended until the callbacks have run.
        launchUI {

            finalSuccessData?.let { wrapper.onSuccess.invoke(it)
            }
            finalErrorMsg?.let {wrapper.onError.invoke(it)}

        }.join()


    }
}
