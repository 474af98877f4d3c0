/*
 * Fetches sign-in centre data for the UI: signInCentre builds a NetWrapper whose callbacks write
 * into two LiveData fields, runs the POST on an IO coroutine tracked in jobs, reads the JSON reply
 * using the field names from Settings.objectStyle, then hands the parsed bean or an error message
 * to those callbacks on the UI thread.
 */
package com.lorvavio.hospital.ui.singin.signcenter

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.ui.singin.SignCenterBean1
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.ExceptionHandle
import com.pridanix.ktea.net.http.HTTP
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import retrofit2.HttpException

class SignInCenterViewModel:BaseViewModel(){
    /**
     * Receives the message from a non-success status, a non-2xx HTTP response or any thrown
     * exception.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val signCenterLiveData by lazy { MutableLiveData<SignCenterBean1>() }

    fun signInCentre(){
        val style = Settings.objectStyle()
        RequestData.token = Token.token
        if (style == null) {
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        val wrapper = NetWrapper<SignCenterBean1>()
        wrapper.url = "user/signInCentre"
        wrapper.method = Method.POST
        // The body is an empty parameter map passed through DecodeMap1.getParamJava and then
        // serialized.
        wrapper.body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
        // LiveData.value must be set on the main thread, which is why these callbacks are only
        // invoked inside launchUI below.
        wrapper.onSuccess = { signCenterLiveData.value = it }
        wrapper.onError = { errorLiveData.value = it }
        jobs += launchIO {
            var result: SignCenterBean1? = null
            var error: String? = null
            try {
                val response = HTTP.execute(wrapper.method, wrapper.url, wrapper.body!!)
                if (response.isSuccessful) {
                    val json = response.body()!!.string().trim().toJsonObject()
                    val status = json.getString(style.statusName)
                    if (style.tokenLoseStatusValue != null) {
                        Log.d("TokenLose------->",
                                "tokenLoseStatusValue=${style.tokenLoseStatusValue}    status= $status       4")
                    }
                    // A success status parses the data field, the token-lose status posts
                    // TokenLose on RxBus and leaves result and error null so no callback fires,
                    // and any other status takes the message field as the error.
                    if (status == style.successStatusValue) {
                        val dataString = json.getString(style.dataName).trim()
                        Log.d("httpBasedataString", dataString)
                        // An empty data string yields null, so onSuccess is skipped and nothing is
                        // posted.
                        result = if (dataString.isNotEmpty()) JSON.parseObject(dataString, SignCenterBean1::class.java) else null
                    } else if (status == style.tokenLoseStatusValue) {
                        RxBus.BUS.post(TokenLose())
                    } else {
                        error = json.getString(style.messageName)
                    }
                } else {
                    // Wrapping the failed response in HttpException gives it the same message
                    // mapping as thrown exceptions.
                    error = ExceptionHandle.handleException(HttpException(response)).msg
                }
            } catch (e: Exception) {
                error = ExceptionHandle.handleException(e).msg
            }
            // deliver the outcome on the UI thread and wait for it
            launchUI {
                result?.let { wrapper.onSuccess(it) }
                error?.let { wrapper.onError(it) }
            }.join()
        }
    }
}
