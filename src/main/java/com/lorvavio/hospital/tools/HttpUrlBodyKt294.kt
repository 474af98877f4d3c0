/*
 * Performs the NetWrapper's request and turns the reply envelope into a List<T> for onSuccess or a
 * message for onError, with fastjson binding items to the reified T. A configured token-loss code
 * triggers a TokenLose event on RxBus without stopping the parse. Callbacks run in a launchUI
 * block that is joined before returning.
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

import retrofit2.HttpException

suspend inline fun <reified T> HTTP.httpUrlBody(wrapper: NetWrapper<List<T>>, jsonStyle: JsonStyle) {

    var temp: List<T>? = null
    var err: String? = null

    try {
        val response = execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val s = toJsonObject(response.body()!!.string().trim())
            if (jsonStyle.tokenLoseStatusValue != null) {
                val errkey = s.getString("errcode")
                Log.d("TokenLose------->", "tokenLoseStatusValue=" + jsonStyle.tokenLoseStatusValue + "    status= " + errkey + "       5")
                // errcode is compared as a string to tokenLoseStatusValue; a match only posts the
                // event, and the success check below still runs.
                if (errkey == jsonStyle.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            val isSuccess = s.getBoolean("success")
            if (isSuccess) {
                // the data object carries the list under "data_list"
                val dataName = s.getString(jsonStyle.dataName).trim();
                val dataObject = toJsonObject(dataName)
                if (dataObject.getString("data_list").length > 0) {
                    Log.d("httpBaseList", "5")
                    // temp is assigned only after parseArray returns, so a parse failure leaves it
                    // null and the catch reports err instead.
                    temp = JSON.parseArray(dataObject.getString("data_list"), T::class.java)
                } else {
                    temp = null
                }
            } else {
                err = s.getString(jsonStyle.messageName)
            }

        } else {
            err = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        err = ExceptionHandle.handleException(e).msg
    }
    launchUI {
        //根据当前值的情况
        if (temp != null) {
            // On every path at most one of temp and err is set, so at most one callback fires per
            // call.
            wrapper.onSuccess(temp as List<T>)
        }
        if (err != null) {
            wrapper.onError(err as String)
        }

    }.join()
}
