/*
 * Sends the wrapper's request, parses the body as a JSON object and, using the field names in
 * JsonStyle, turns its data field into a HomeNewsEntity list. Non-success statuses, failed HTTP
 * responses and thrown exceptions become an error message, the latter two via ExceptionHandle.
 * Results are held in two locals and handed to the wrapper's callbacks only inside launchUI, whose
 * job is joined before returning.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

suspend fun getNewsHttpBaseListBody1(wrapper: NetWrapper<List<HomeNewsEntity>>, style: JsonStyle) {
    var result: List<HomeNewsEntity>? = null
    var errorMsg: String? = null

    try {
        // If wrapper.body is null this throws, and the catch turns it into an error message for
        // onError.
        val  response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            result = response.body()!!.string().trim().run { toJsonObject(this) }.run {
                val status =getString(style.statusName)
                if (style.tokenLoseStatusValue != null) {
                    Log.d("TokenLose------->","tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       5")
                    if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }
                // Branches match in order, so success wins if both values are equal; a status
                // equal only to the token-lost value posts TokenLose above, yields null and leaves
                // errorMsg null, so no callback fires.
                when (status) {
                    style.successStatusValue -> {
                        val dataString: String =getString(style.dataName).trim()
                        Log.d("httpBaseList","4")
                        Log.d("httpBasedataString",dataString)
                        if (dataString.isNotEmpty()){
                            Log.d("httpBaseList","5")
                            JSON.parseArray(dataString, HomeNewsEntity::class.java)
                        }else{
                            null
                        }
                    }
                    style.tokenLoseStatusValue -> null

                    else -> {
                        Log.d("httpBaseList","7")
                        errorMsg =getString(style.messageName)
                        null
                    }
                }
            }
        } else {
            errorMsg = ExceptionHandle.handleException((HttpException(response))).msg
        }

    } catch (t: Exception) {
        errorMsg = ExceptionHandle.handleException(t).msg
    }
    launchUI {
        result?.run { wrapper.onSuccess.invoke(this) }
        errorMsg?.run { wrapper.onError.invoke(errorMsg!!) }
    }.join()
}
