/*
 * Runs the request described by netWrapper, reads the reply as JSON using the field names in
 * style, and hands the outcome to netWrapper's callbacks. A status equal to the success value
 * parses the data field as a JSON array. The token-lose value posts TokenLose on RxBus. Any other
 * value takes the message field as the error. Unsuccessful HTTP responses and thrown exceptions
 * become messages through ExceptionHandle.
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

/**
 * 数据不分列表或单个显示数据，json中用一个参数定值後，统一以列表获得数据
 */
suspend  fun httpUrlBody258(
    netWrapper: NetWrapper<Any>,
    style: JsonStyle
) {

    // Both stay null unless set below, and each callback fires only for its own non-null value. A
    // success with a blank data string therefore calls neither callback.
    var result: List<Any>? = null
    var error: String? = null

    try {
        val response = HTTP.execute(netWrapper.method, netWrapper.url, netWrapper.body!!)

        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            var status = json.getString( style.statusName)
            var dataString:String=""
            if (style.tokenLoseStatusValue !=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5"
                )
                if(status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())//token过期
                }
            }

            if (status ==style.successStatusValue) {
                //请求成功
                dataString = json.getString( style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",dataString)
                if ( dataString.length>0) {
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }

            } else {
                // A token-lose status has already posted TokenLose above, so it gets no error
                // callback.
                if(status !=style.tokenLoseStatusValue) {
                    Log.d("httpBaseList","7")
                    error = json.getString( style.messageName)
                }
            }

        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {

        error = ExceptionHandle.handleException(e).msg
    }

    // 回调在主线程执行
    val withUI = launchUI {
        result?.let {

            netWrapper.onSuccess.invoke(it)
        }
        error?.let {
            netWrapper.onError.invoke(it)
        }


    }

    // Joining the UI job makes this suspend function return only after the callbacks have run.
    withUI.join()

}
