/*
 * Requests a QR code string by POST and publishes either the result or the error message through
 * the two LiveData fields below.
 */
package com.lorvavio.hospital.ui.singin

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpImgBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class DialogRecommendViewModel : BaseViewModel() {

    val errorLiveData by lazy { MutableLiveData<String>() }
    val qrCodeLiveData by lazy { MutableLiveData<String>() }

    fun getQrCode() {
        jobs += httpImgBody<String> {
            url = "qr/shareRecommendRegister"
            method = Method.POST
            // The body is an empty map run through DecodeMap1.getParamJava and serialized to JSON,
            // so no screen-specific data is sent.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onSuccess = {
                qrCodeLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
