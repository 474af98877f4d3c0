/*
 * Sends the SMS verification-code request and the forgot-password reset request as POST bodies
 * built with DecodeMap1.getParamJava, and adds each request to jobs. Results come back through
 * three LiveData fields: the server's msg text, the parsed reset response, or an error string that
 * both calls share.
 */
package com.lorvavio.hospital.ui.login

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.alibaba.fastjson.JSONObject

class ResetPasswordModel : BaseViewModel() {

    val verifyCodeLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val resetLiveData : MutableLiveData<JSONObject> by lazy { MutableLiveData<JSONObject>() }

    /**
     * Both getVerifyCode and reset post their failures here, so an observer cannot tell which call
     * failed.
     */
    val errorLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun getVerifyCode(mobile : String) {
        jobs += httpBody<String> {
            url = "verify/sms"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "phone" to mobile
            )))
            // With fastjson, getString returns null if the response has no msg key, so observers
            // may receive null.
            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun reset(mobile : String, verifyCode : String, password : String) {
        jobs += httpBody<String> {
            url = "user/forgetLogin"
            method = Method.POST
            // The password is sent as the result of three MD5 passes in a row, never as plain
            // text.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "phone" to mobile,
                "password" to password.MD5().MD5().MD5(),
                "phoneCode" to verifyCode
            )))
            // The whole parsed response is published without checking its contents, so observers
            // must decide whether the reset succeeded.
            onSuccess = {
                resetLiveData.value = it.toJsonObject()
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

}
