/*
 * Runs the wrapper's request, reads the JSON reply's status, data and message fields by the names
 * in style, and passes a parsed list or an error text to the wrapper's callbacks. A token-lose
 * status is posted as a TokenLose event on RxBus and calls neither callback.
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

suspend fun httpBaseList(wrapper: NetWrapper<Any>, style: JsonStyle) {
    var result: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.params)
        if (response.isSuccessful) {
            val s = response.body()!!.string().trim().toJsonObject()

            val status = s.getString(style.statusName)

            if (style.tokenLoseStatusValue!=null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                //判断是否登陆过期，过期则发送TokenLose事件。
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (status == style.successStatusValue) {
                val dataString = s.getString(style.dataName).trim()
                Log.d("httpBaseList","4")
                Log.d("httpBaseListdataString",dataString)
                //判断返回数据是否为空
                if (dataString.length>4){
                    Log.d("httpBaseList","5")
                    result = JSON.parseArray(dataString, Any::class.java)
                }else{//数据为空返回提示信息
                    error = s.getString(style.messageName)
                }
            }else if(status != style.tokenLoseStatusValue){
                Log.d("httpBaseList","7")
                error = s.getString(style.messageName)
            }
        } else {
            val ex = ExceptionHandle.handleException(HttpException(response))
            error = ex.msg
        }
    } catch (e: Exception) {
        // This also catches a null body or a missing field.
        error = "错误:${e.message}"
    }
    // Callbacks run on the UI side, and join keeps this function suspended until they finish.
    launchUI {
        result?.apply { wrapper.onSuccess(this) }
        error?.apply { wrapper.onError(this) }
    }.join()
}
