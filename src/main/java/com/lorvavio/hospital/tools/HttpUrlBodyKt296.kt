/*
 * Runs the same request flow as the single-object version, but the data field holds a JSON object
 * whose data_list string is parsed into a list. Token loss is read from the fixed errcode field
 * instead of the style's status field. Success is decided by the boolean success field instead of
 * the style's status values. A token-loss reply whose success flag is false therefore also reaches
 * onError with its message.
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
 * 请求并解析 dataName 对象中的 data_list 列表
 */
suspend fun httpUrlBodyList(wrapper: NetWrapper<List<Any>>, style: JsonStyle) {
    var results: List<Any>? = null
    var error: String? = null
    try {
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json0 = response.body()!!.string()
            val json = json0.trim().toJsonObject()

            if (style.tokenLoseStatusValue != null) {
                val tokenLoseStatusValue = style.tokenLoseStatusValue
                val status = json.getString("errcode")//状态

                Log.d("TokenLose------->", "tokenLoseStatusValue=" + tokenLoseStatusValue + "    status= " + status + "       5")
                if (status == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())

                }
            }


            // A true success flag alone selects this branch, whatever errcode holds.
            if (json.getBoolean("success")) {

                val getDataObj=json.getString(style.dataName).trim().toJsonObject()

                val getData=getDataObj.getString("data_list")

                // An empty data_list leaves both results and error null, so neither callback runs.
                if (getData.length>0){
                    Log.d("httpBaseList","5")

                   val getDatabb = getDataObj.getString("data_list")


                    results = JSON.parseArray(getDatabb,Any::class.java)
                }



            } else {
                error = json.getString(style.messageName)
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg
    }
    // Because results is assigned last inside the try block, at most one callback runs, and join
    // makes the caller wait for it.
    launchUI {
        results?.let { wrapper.onSuccess(it) }
        error?.let { wrapper.onError(it) }
    }.join()
}
