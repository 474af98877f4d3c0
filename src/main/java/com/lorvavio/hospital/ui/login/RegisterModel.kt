/*
 * A view model that sends SMS verification-code and registration requests as HTTP POST calls and
 * publishes the outcomes through three LiveData fields. Each request builds a field map, passes it
 * through DecodeMap1.getParamJava, serializes the result as the JSON body, and adds the returned
 * job to the inherited jobs collection. Success goes to verifyCodeLiveData or registerLiveData;
 * any error text goes to errorLiveData.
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

class RegisterModel : BaseViewModel() {
    val verifyCodeLiveData by lazy { MutableLiveData<String>() }
    val registerLiveData by lazy { MutableLiveData<JSONObject>() }
    /**
     * Both request kinds share this error stream, so an observer cannot tell from the value alone
     * which call failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getVerifyCode(mobile: String) {
        jobs += httpBody {
            url = "verify/sms"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("phone" to mobile)).toJsonString()
            // Only the "msg" string of the response is kept, so any other response fields are
            // dropped here.
            onSuccess = {
                verifyCodeLiveData.value = it.toJsonObject().getString("msg")
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * Sends no "parentId" field; the overload below is identical apart from that one entry.
     */
    fun register(mobile: String, verifyCode: String, password: String, proId: String, proName: String, cityId: String, cityName: String, countyId: String, countyName: String, userName: String) {
        jobs += httpBody {
            url = "user/register"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf(
                "phone" to mobile,
                // the server expects the password hashed with MD5 three times
                "password" to password.MD5().MD5().MD5(),
                "phoneCode" to verifyCode,
                "cityId" to cityId,
                "cityName" to cityName,
                "countyId" to countyId,
                "countyName" to countyName,
                "proId" to proId,
                "proName" to proName,
                "username" to userName
            )).toJsonString()
            // The whole parsed response object is published, leaving observers to read the outcome
            // fields themselves.
            onSuccess = {
                registerLiveData.value = it.toJsonObject()
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    /**
     * The invite code is sent as the Int "parentId" entry; the password gets the same triple MD5
     * as in the overload above.
     */
    fun register(mobile: String, verifyCode: String, password: String,inviteCode:Int, proId: String, proName: String, cityId: String, cityName: String, countyId: String, countyName: String, userName: String) {
        jobs += httpBody {
            url = "user/register"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf(
                "phone" to mobile,
                "password" to password.MD5().MD5().MD5(),
                "phoneCode" to verifyCode,
                "parentId" to inviteCode,
                "cityId" to cityId,
                "cityName" to cityName,
                "countyId" to countyId,
                "countyName" to countyName,
                "proId" to proId,
                "proName" to proName,
                "username" to userName
            )).toJsonString()
            onSuccess = {
                registerLiveData.value = it.toJsonObject()
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
