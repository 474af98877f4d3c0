/*
 * Fetches a list of HomeBusinessTopEntity over HTTP and delivers it through the NetWrapper's
 * callbacks. load sends the request the wrapper describes and reads the reply as a JSON envelope
 * whose status, data and message field names come from the JsonStyle. It records either a parsed
 * list or an error message, and thrown exceptions also become messages rather than propagating.
 * Callbacks run afterwards through launchUI, and load suspends until they finish.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeBusinessTopEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

class HomeBusinessListLoader1 constructor(private val wrapper: NetWrapper<List<HomeBusinessTopEntity>>, private val style: JsonStyle) {

    suspend fun load() {
        // At most one of these ends non-null, so at most one callback fires below.
        var result: List<HomeBusinessTopEntity>? = null
        var errMsg: String? = null
        try {
            // A null wrapper body throws here, and the catch turns that into an error message.
            val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
            if (response.isSuccessful) {
                val json = response.body()!!.string().trim().toJsonObject()
                val code = json.getString(style.statusName)

                // A token-loss status is broadcast on RxBus; unless it also equals the success
                // value, neither callback runs for it.
                if (style.tokenLoseStatusValue!=null){
                    Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+code+"       5")

                    if (code == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    }
                }

                if (code == style.successStatusValue) {
                    val data = json.getString(style.dataName)

                    val data1 = data.trim().toString()
                    Log.d("httpBaseList","4")

                    Log.d("httpBasedataString",data1)
                    // An empty data field leaves result null, and with no error either, no
                    // callback runs.
                    if (data1.length > 0) {
                        Log.d("httpBaseList","5")
                        result = JSON.parseArray<HomeBusinessTopEntity>(data1, HomeBusinessTopEntity::class.java)
                    } else {
                        result = null
                    }
                } else if (code != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    // Any status other than success or token loss becomes an error carrying the
                    // server's message field.
                    errMsg = json.getString(style.messageName)
                }
            } else {
                // A non-2xx reply is wrapped in HttpException so ExceptionHandle builds its
                // message the same way as for thrown errors.
                errMsg = ExceptionHandle.handleException(HttpException(response)).msg
            }
        } catch (e: Exception) {
            errMsg = ExceptionHandle.handleException(e).msg
        }

        // join makes load return only after the callbacks have run.
        launchUI {
            result?.let {
                wrapper.onSuccess(it)

            }
            errMsg?.let {
                wrapper.onError(it)

            }
        }.join()
    }
}
