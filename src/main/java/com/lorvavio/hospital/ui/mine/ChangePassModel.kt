/*
 * Sends login-password and withdrawal-password change requests and publishes the outcome through
 * two LiveData fields that a screen can observe. Each call wraps both passwords via DecodeMap1
 * into a JSON body and adds the request to jobs. A success response is parsed into a JSONObject on
 * changePassLiveData, and error text goes to errorLiveData; both calls share these two fields.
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

class ChangePassModel: BaseViewModel(){
    val changePassLiveData by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    //修改登录密码
    fun changePass(oldPassword: String,newPassword: String) {
        jobs.add(httpBody {
            url = "user/changeLogin"
            method = Method.POST
            // Both passwords go through MD5() chained three times, so the request carries only the
            // triple-hashed text and never the plain password.
            body = DecodeMap1.getParamJava(mutableMapOf("oldPassword" to oldPassword.MD5().MD5().MD5(),
                    "newPassword" to newPassword.MD5().MD5().MD5())).toJsonString()
            onSuccess = {
                changePassLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value=it
            }
        })
    }
    //修改提现密码
    fun changePay(oldPassword: String,newPassword: String) {
        jobs.add(httpBody {
            url = "user/changePay"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf("oldPassword" to oldPassword.MD5().MD5().MD5(),
                    "newPassword" to newPassword.MD5().MD5().MD5())).toJsonString()
            onSuccess = {
                changePassLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value=it
            }
        })
    }
}
