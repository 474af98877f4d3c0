/*
 * Performs a NetWrapper request, parses the reply with field names from JsonStyle, and reports a
 * HomeBusinessEntity list or an error text through the wrapper's callbacks. The try only fills two
 * locals and the callbacks run after it, so a reply ends in onSuccess, onError or no callback.
 */
package com.lorvavio.hospital.ui.home

import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeBusinessEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

suspend fun httpBaseListBody2(body: NetWrapper<List<HomeBusinessEntity>>, style: JsonStyle) {
    var data: List<HomeBusinessEntity>? = null
    var error: String? = null
    try {
        //发送请求
        val response = HTTP.execute(body.method, body.url, body.body!!)
        //判断请求是否成功
        if (response.isSuccessful) {
            //获取请求到的字符串
            val content = response.body()!!.string()
            //将字符串生成json
            val jsonObj = content.trim().toJsonObject()
            //返回的状态码
            val status = jsonObj.getString(style.statusName)
            //是否有TOKEN过期
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status + "       5")
                if (status == style.tokenLoseStatusValue) {//登錄過期
                    // TokenLose is posted before the success check; because no error is recorded
                    // for this status below, neither callback fires for it.
                    RxBus.BUS.post(TokenLose())
                }
            }
            //判断返回的状态码是请求成功
            data = if (status == style.successStatusValue) {
                //获取字符串
                val dataString = jsonObj.getString(style.dataName).trim()
                Log.d("httpBaseList", "4")
                Log.d("httpBasedataString", dataString)
                // A blank data field leaves both locals null, so nothing is reported; a data text
                // of "[]" parses to an empty list and still reaches onSuccess.
                if (dataString!!.length > 0) {
                    Log.d("httpBaseList", "5")
                    JSON.parseArray(dataString, HomeBusinessEntity::class.java)
                } else {
                    //没有数据
                    null
                }
            } else {
                if (status != style.tokenLoseStatusValue) {
                    Log.d("httpBaseList", "7")
                    error = jsonObj.getString(style.messageName)
                }
                //fail
                null
            }
        } else {
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (ex: Exception) {
        // Any exception thrown in the try, including a failed parse, is turned into a message by
        // ExceptionHandle and goes to onError.
        error = ExceptionHandle.handleException(ex).msg
    }
    launchUI {
        // data and error are never both set, because error is only assigned on paths that leave
        // data null, so at most one callback runs.
        data?.let {
            body.onSuccess(data!!)
        }
        error?.let {
            body.onError(error!!)
        }
    }.join()
}
