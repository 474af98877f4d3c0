/*
 * Drives phone registration through two POST requests: one asks for an SMS verification code and
 * one submits the password and profile. Each request is added to jobs. Results go into LiveData
 * fields that the UI observes. The caller passes the received code into the second request.
 */
package com.lorvavio.hospital.ui.login

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import com.vise.log.ViseLog
import com.alibaba.fastjson.JSONObject

class PhoneRegisterModel : BaseViewModel() {

    val verifyCodeLiveData by lazy { MutableLiveData<String>() }
    val phoneRegisterLiveData by lazy { MutableLiveData<JSONObject>() }
    /**
     * Both requests share this field, so its value alone does not show which call failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getVerifyCode(mobile: String) {
        jobs += httpBody {
            url = "verify/sms"
            method = Method.POST
            // Both requests pass their parameter map through DecodeMap1.getParamJava before
            // turning it into JSON.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>().apply {
                this["phone"] = mobile
            }))

            // Only the response's msg field is published, not the whole object.
            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }

            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun phoneRegister(mobile: String, verifyCode: String,
                      password: String, weixin: String, proId: String, proName: String,
                      cityId: String, cityName: String, countyId: String, countyName: String,
                      parentId: String, userName: String){
        ViseLog.d("$mobile    $weixin")
        jobs += httpBody { 
            url = "user/perfectUserInfo"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>().apply {
                this["phone"] = mobile
                // MD5 is applied three times in a row, so the server never gets the password as
                // typed.
                this["password"] = password.MD5().MD5().MD5()
                this["phoneCode"] = verifyCode
                this["weixin"] = weixin
                this["cityId"] = cityId
                this["cityName"] = cityName
                this["countyId"] = countyId
                this["countyName"] = countyName
                this["proId"] = proId
                this["parentId"] = parentId
                this["proName"] = proName
                this["username"] = userName
            }))

            // Unlike getVerifyCode, this publishes the whole parsed response and leaves its fields
            // to the observer.
            onSuccess = {
                phoneRegisterLiveData.value = it.toJsonObject()
            }

            onError = {
                errorLiveData.value = it
            }
        }
    }
}
