/*
 * Performs the wrapper's HTTP call, parses the JSON reply using the field names and status values
 * from the style, and then hands a list to onSuccess or a message to onError. A token-lose status
 * is posted on the RxBus rather than reported to the wrapper. Non-2xx responses and thrown
 * exceptions become messages through ExceptionHandle. The callbacks run on the UI side, and the
 * join keeps this suspend function from returning until they finish.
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
 * url    已json返回  boby格式
 * 返回一个json数组对象
 *
 * 列表数据赋予给
 *       wrapper.onSuccess(list)
 * @param [wrapper] 网络包装类 包含所有http需要的数据
 * @param [style] 数据风格 包含解析所需的数据
 */
suspend fun httpUrlBody109(wrapper: NetWrapper<Any>, style: JsonStyle
){
    var list: MutableList<Any>? = null
    var msg: String? = null
    try {
        // The !! on a null body throws, and the catch below reports it as an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url,wrapper.body!!)
        if (response.isSuccessful) {
            val json = response.body()!!.string().trim().toJsonObject()
            // 解析 state
            val status = json.getString(style.statusName)
            if(style.tokenLoseStatusValue!=null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+ status+"       5")
                // Token loss gets no onError, because the message branch below excludes this
                // status.
                if(status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }

            // 解析 data
            if (status == style.successStatusValue) {

                val dataString = json.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A data field that is empty after trimming produces no callback at all.
                if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList", "5")
                    list = JSON.parseArray(dataString, Any::class.java)
                }

            } else
            if (status != style.tokenLoseStatusValue) {
                Log.d("httpBaseList", "7")
                msg = json.getString(style.messageName)
            }
        } else {
            msg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        msg = ExceptionHandle.handleException(e).msg
    }

    // The list is assigned only after a parse succeeds, so success and error never both fire.
    launchUI {
        list?.let {
            wrapper.onSuccess(it)
        }
        msg?.let {
            wrapper.onError(it)
        }
    }.join()
}
