/*
 * Sends the request held by the wrapper, reads the body as a JSON object and checks its status
 * field against the values in style. A token-lose status posts a TokenLose event on the bus, a
 * success status parses the data field into a list of T, and any other status takes the message
 * field as the error. Failed HTTP codes and exceptions become error text through ExceptionHandle,
 * and the outcome is then handed to the wrapper inside launchUI.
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

suspend inline fun <reified T> CoroutineScope.httpUrlBody152(wrapper: NetWrapper<List<T>>, style: JsonStyle){
    var list:List<T>? = null
    var errorMsg:String? = null
    try {
        // A null body throws here, and the catch below turns that into an error message.
        val response = HTTP.execute(wrapper.method,wrapper.url, wrapper.body!!)
        if (response.isSuccessful()){
            val dataString=response.body()!!.string()
            val replaceString = dataString!!.trim()
            val jsonObject = replaceString.toJsonObject()
            val status = jsonObject.getString(style.statusName)
            if(style.tokenLoseStatusValue != null){
                Log.d("TokenLose------->","tokenLoseStatusValue="+style.tokenLoseStatusValue+"    status= "+status+"       5")
                if(status == style.tokenLoseStatusValue){
                    RxBus.getBUS().post(TokenLose())
                }
            }
            if(status ==style.successStatusValue){
                val dataStr=jsonObject.getString(style.dataName)
                val replaceDataStr=dataStr.trim()
                Log.d("httpBaseList","4")
                Log.d("httpBasedataString",replaceDataStr)
                // Blank data leaves list null, so neither callback runs for this response.
                if(replaceDataStr.length>0){
                    Log.d("httpBaseList","5")
                    list = JSON.parseArray(replaceDataStr,T::class.java)
                }
            }else if(status !=style.tokenLoseStatusValue){
                // 状态既不是成功也不是登录失效时，返回错误信息
                Log.d("httpBaseList","7")
                errorMsg = jsonObject.getString(style.messageName)
            }
        }else{
            errorMsg = ExceptionHandle.handleException(HttpException(response)).msg
        }
    } catch (e:Exception) {
        errorMsg = ExceptionHandle.handleException(e).msg
    }

    // At most one callback fires, because an error is recorded only when no list was parsed. join
    // suspends the caller until the callback has run.
    launchUI {
        list?.apply { wrapper.onSuccess(list!!) }
        errorMsg?.apply { wrapper.onError(errorMsg!!)}
    }.join()
}
