/*
 * Drives a phone-number login: one call asks the server to send an SMS code, a second posts the
 * phone with that code, and each publishes its result to LiveData the screen observes. Both
 * requests are added to jobs, and both report failures through the same errorLiveData.
 */
package com.lorvavio.hospital.ui.login

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.alibaba.fastjson.JSONObject

class MobileLoginModel : BaseViewModel() {
    val verifyCodeLiveData by lazy { MutableLiveData<String>() }
    val loginLivaData by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    /**
     * Posts the phone with tag 2, passed through DecodeMap1.getParamJava before serialising; on
     * success only the response's msg field is published.
     */
    fun getVerifyCode(mobile: String) {
        jobs += httpBody<String> {
            url = "verify/sms"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "phone" to mobile,
                "tag" to 2
            )))

            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }

            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * Sends role 1 with phone and code, and publishes the whole parsed response object.
     */
    fun login(mobile: String, verifyCode: String) {
        jobs += httpBody<String> {
            url = "user/loginByCode"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "phone" to mobile,
                "phoneCode" to verifyCode,
                "role" to 1
            )))

            onSuccess = {
                loginLivaData.value = it.toJsonObject()
            }

            onError = {
                errorLiveData.value = it
            }
        }
    }
}
