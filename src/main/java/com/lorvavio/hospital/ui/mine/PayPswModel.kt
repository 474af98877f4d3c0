/*
 * Sends an SMS verification request for a phone number and a payment password change request built
 * from that phone, the code and a new password, and reports each response through LiveData fields
 * that the screen observes.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import org.json.JSONObject

class PayPswModel : BaseViewModel() {
    val verifyCodeLiveData by lazy { MutableLiveData<String>() }
    val forgetPayLiveData by lazy { MutableLiveData<JSONObject>() }
    /**
     * Both requests publish their failures here, so an observer cannot tell which request failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getVerifyCode(mobile: String) {
        jobs += httpBody<String> {
            url = "verify/sms"
            method = Method.POST
            // The body is the parameter map passed through DecodeMap1.getParamJava and then
            // serialised as a JSON string.
            body = DecodeMap1.getParamJava(mutableMapOf("phone" to mobile))
                .toJsonString()
            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun forgetPay(mobile: String, verifyCode: String, password: String) {
        jobs += httpBody<String> {
            url = "user/forgetPay"
            method = Method.POST
            body = DecodeMap1.getParamJava(
                mutableMapOf(
                    "phone" to mobile,
                    // the password is sent hashed with MD5 three times
                    "password" to password.MD5().MD5().MD5(),
                    "phoneCode" to verifyCode
                )
            ).toJsonString()
            onSuccess = {
                forgetPayLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
