/*
 * Posts a sign-in request to user/signIn and hands the result to observers: the parsed JSON reply
 * goes to signLiveData, an error message to errorLiveData.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import org.json.JSONObject

class SignModel:BaseViewModel(){
    val signLiveData: MutableLiveData<JSONObject> by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun userSign() {
        // The request job is added to jobs, which BaseViewModel holds.
        jobs += httpBody {
            url = "user/signIn"
            method = Method.POST
            // The parameter map starts empty, so the body carries only what getParamJava adds.
            body = DecodeMap1.getParamJava(mutableMapOf<String, Any>()).toJsonString()
            // JSONObject throws if the reply is not a JSON object.
            onSuccess = { signLiveData.value = JSONObject(it) }
            onError = { errorLiveData.value = it }
        }
    }
}
