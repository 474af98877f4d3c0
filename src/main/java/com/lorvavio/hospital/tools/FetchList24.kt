/*
 * Sends the wrapper's request, reads the JSON envelope and turns it into either a list of T or an
 * error message, then passes whichever exists to the wrapper's callbacks. If the response carries
 * the configured token-lose status, a TokenLose event is posted on RxBus first. The "success" flag
 * then chooses between the data path and the message path. Transport failures, non-2xx replies and
 * parse exceptions all become messages through ExceptionHandle.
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

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

/**
 * Runs the request and parses the "data_list" array of the data object,
 * then hands the list or the error message to the wrapper's callbacks on the UI thread.
 */
suspend inline fun <reified T> CoroutineScope.fetchList24(wrapper: NetWrapper<Any>, style: JsonStyle) {
    // At most one of result and error ends up non-null, and both stay null when data_list is
    // empty, so then neither callback runs.
    var result: List<T>? = null
    var error: String? = null
    try {
        // A null body makes this throw, and the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {
            val json=response.body()!!.string().trim().toJsonObject()
            // This check runs before the success flag is read, so the event is posted even when
            // success is true and parsing goes on.
            if (style.tokenLoseStatusValue!=null){
                var tokenLoseStatusValue=style.tokenLoseStatusValue
                var status=json.getString("errcode")
                Log.d("TokenLose------->","tokenLoseStatusValue="+tokenLoseStatusValue
                        +"    status= "+status+"       5")
                if (status==style.tokenLoseStatusValue){
                    RxBus.BUS.post(TokenLose())
                }
            }
            if (json.getBoolean("success")) {
                //返回结果为object
                val jsonData=json.getString(style.dataName).trim().toJsonObject()
                var datalist=jsonData.getString("data_list")
                // A data_list of "[]" has length 2, so it is parsed and onSuccess gets an empty
                // list; only an empty string skips parsing.
                if (datalist.length>0){
                    Log.d("httpBaseList","5")
                    var dd=jsonData.getString("data_list")
                    //返回结果为集合
                    result = JSON.parseArray(dd, T::class.java)
                }else{
                    result =null
                }
            } else {
                //返回失败
                error = json.getString(style.messageName);
            }
        } else {
            // Non-2xx replies are wrapped in HttpException so they get their message from the same
            // handler as thrown errors.
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    }catch (e: Exception) {
        error = ExceptionHandle.handleException(e).msg;
    }

      // join makes this function return only after the callbacks block has finished.
      launchUI {
            result?.let(wrapper.onSuccess);
            error?.let(wrapper.onError);
        }.join()
}
