/*
 * Runs one request described by a NetWrapper, reads the status field named by the JsonStyle from
 * the JSON reply, and turns the data field into a single AppointmentInfoEntity. Results are
 * gathered into data or exception inside the try, then handed to the wrapper's callbacks in one UI
 * block, so at most one callback runs. Neither callback runs on a token-lose status or an empty
 * data field.
 */
package com.lorvavio.hospital.ui.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.AppointmentInfoEntity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus

import retrofit2.HttpException

/*
 * 处理HttpBaseBody<T>与异常
 */
internal suspend fun getNoticeHttpBaseBody(wrapper: NetWrapper<AppointmentInfoEntity>, style: JsonStyle) {

    //定义异常信息
    var exception: String? = null
    //定义成功时回调的数据
    var data: AppointmentInfoEntity? = null
    try {
        //执行网络请求
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {//判断http请求是否成功
            val tagString =response.body()!!.string().trim()
            val httpTagObject = tagString.toJsonObject()
            val status = httpTagObject.getString(style.statusName)
            if (style.tokenLoseStatusValue != null) {
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       4")
            }
            if (status == style.successStatusValue) {
                val dataString = httpTagObject.getString(style.dataName).trim()
                Log.d("httpBasedataString",dataString)
               if (0<dataString.length){
                   data = JSON.parseObject(dataString, AppointmentInfoEntity::class.java)
               }else
                   data= null
            } else if (status == style.tokenLoseStatusValue) {
                // A token-lose status only posts a TokenLose event on RxBus, and no callback runs
                // for it.
                RxBus.BUS.post(TokenLose())
            } else {
                exception = httpTagObject.getString(style.messageName)
            }
        } else {
            val exceptionHandle = ExceptionHandle.handleException(HttpException(response))
            exception = exceptionHandle.msg
        }
    } catch (e: Exception) {//异常处理
        val exceptionHandle = ExceptionHandle.handleException(e)
        exception = exceptionHandle.msg
    }
    // The join makes this function return only after the callbacks have finished.
    launchUI {//开启协程（UI线程）
        data?.let { wrapper.onSuccess(it) }
        exception?.let { wrapper.onError(it) }
    }.join()
}
