/*
 * Sends the username and gender as a POST body to user/updateUserDetails and publishes the
 * outcome: the parsed JSON reply goes on modifyLiveData, or the error message goes on
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import org.json.JSONObject

class ModifyUserInfoModel : BaseViewModel() {

    //修改用户信息
    fun modifyUserInfo(username: String, gender: String) {
        jobs.add(httpBody {
            url = "user/updateUserDetails"
            method = Method.POST
            body = DecodeMap1.getParamJava(mutableMapOf(
                "username" to username,
                "gender" to gender
            )).toJsonString()
            // The reply text must parse as a JSON object; otherwise JSONObject throws inside this
            // callback.
            onSuccess = {
                modifyLiveData.value = JSONObject(it)
            }
            onError = {
                errorLiveData.value = it
            }
        })

    }

    val modifyLiveData by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

}
