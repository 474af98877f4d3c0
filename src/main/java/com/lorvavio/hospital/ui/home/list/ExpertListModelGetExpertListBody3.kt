/*
 * Does the same request and reply handling as getExpertListBody2, posting TokenLose for a
 * token-lost status and parsing the data field into HomeExpertEntity objects. It differs only in
 * how the callbacks are chosen inside launchUI: explicit null checks with orEmpty replace let.
 * Either a success list or an error message is produced, never both, and the caller stays
 * suspended until the launched block completes.
 */
package com.lorvavio.hospital.ui.home.list

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.entity.HomeExpertEntity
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

public suspend fun CoroutineScope.getExpertListBody3(
   wrapper: NetWrapper<List<HomeExpertEntity>>, style:JsonStyle) {
    var result: List<HomeExpertEntity>? = null
    var error: String? = null
    try {
        // A missing request body or reply body throws a null-pointer exception, which the catch
        // below reports through onError.
        val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
        if (response.isSuccessful) {

            val string =  response.body()!!.string()

            val jsonObject =  string.trim().toJsonObject()
            val statusCode = jsonObject.getString(style.statusName)

            if(style.tokenLoseStatusValue!=null) {

                Log.d("TokenLose------->","tokenLoseStatusValue="+ style.tokenLoseStatusValue +"    status= " + statusCode + "       5")

                if (statusCode == style.tokenLoseStatusValue) {
                    RxBus.BUS.post(TokenLose())
                }
            }


            if (statusCode == style.successStatusValue) {
                //请求成功
                val dataString = jsonObject.getString(style.dataName).trim()
                Log.d("httpBaseList","4");

                Log.d("httpBasedataString",dataString)
                // A blank data string leaves result null, so nothing is delivered for a success
                // reply with no data.
                result = if (dataString.isNotEmpty()) {
                    Log.d("httpBaseList","5");
                    JSON.parseArray(dataString, HomeExpertEntity::class.java)//将数据转移给实体类
                } else {
                    null
                }

            } else {

                // A token-lost status was already posted above, so no error message is set for it.
                if (statusCode == style.tokenLoseStatusValue) {
                } else {
                    //服务器异常，请求成功
                    Log.d("httpBaseList","7");
                    error = jsonObject.getString(style.messageName)
                }
            }
        } else {
            //服务器异常，请求失败
            error = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e: Exception) {
        //连接异常等
        error = ExceptionHandle.handleException(e).msg
    }

    launchUI {
        if(result != null) {

            // The captured var cannot be smart-cast inside the lambda, so orEmpty gives a non-null
            // type, and the value here is never null.
            wrapper.onSuccess.invoke(result.orEmpty())
        }
        if(error != null) {

            // Same as above, orEmpty only satisfies the non-null parameter type, since the null
            // check already passed.
            wrapper.onError.invoke(error.orEmpty())
        }

    }.join()
}
