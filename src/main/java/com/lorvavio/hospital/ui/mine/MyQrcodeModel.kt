/*
 * Fetches the user's own QR image string from "qr/selfImage" with a POST request and publishes
 * either the result or the error message through the two LiveData fields. The request job is added
 * to jobs.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpImgBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class MyQrcodeModel : BaseViewModel() {
    val qrcodeLiveData by lazy { MutableLiveData<String>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    fun getShareImg() {
        jobs += httpImgBody {
            url = "qr/selfImage"
            method = Method.POST
            val params = LinkedHashMap<String, Any>()
            // The parameter map is left empty before it passes through DecodeMap1.getParamJava and
            // is serialized to JSON.
            body = toJsonString(DecodeMap1.getParamJava(params))
            onSuccess = {
                qrcodeLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
