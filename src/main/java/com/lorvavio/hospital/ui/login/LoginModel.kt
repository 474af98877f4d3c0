/*
 * Runs phone-and-password login and WeChat login as POST requests, adding each request to the
 * inherited jobs collection. A success parses the response text into a JSONObject and posts it to
 * that call's own LiveData, while failures from both calls go to the shared errorLiveData, so
 * observers cannot tell which call failed.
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

class LoginModel: BaseViewModel(){
    /**
     * Lazy, so each LiveData is created on first access, whether by an observer or by a response
     * callback.
     */
    val loginLivaData by lazy { MutableLiveData<JSONObject>() }
    val wechatLoginLivaData by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun login(mobile: String, password: String){
        jobs += httpBody {
            url = "user/login"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String, Any>().also{
                // the server expects the password hashed three times with MD5
                val MD5 = password.MD5()
                val MD51 = MD5.MD5()
                val MD52 = MD51.MD5()
                it["phone"]    = mobile
                // Only the third digest is sent; the plain password and the earlier digests stay
                // out of the map.
                it["password"] = MD52
                it["role"] = 1
            }).toJsonString()
            onSuccess = {
                loginLivaData.value = it.toJsonObject()
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun wechatLogin(gender: String, img: String, userName: String, openid: String){
        jobs += httpBody {
            url = "user/loginByWeiXin"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf<String, Any>().also{
                it["gender"] = gender
                it["img"]    = img
                it["username"]    = userName
                it["weixin"] = openid
                // Sent as the same fixed role 1 that login uses.
                it["role"] = 1
            }).toJsonString()
            onSuccess = {
               wechatLoginLivaData.value = it.toJsonObject()
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
