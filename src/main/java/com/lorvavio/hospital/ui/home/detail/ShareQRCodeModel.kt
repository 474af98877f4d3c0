/*
 * Fetches the QR code for an article and specialist and reports the result through two LiveData
 * fields. getQrCode POSTs both ids as a JSON body and adds the request to jobs. Success stores the
 * returned string in qrCodeLiveData, and an error stores its string in errorLiveData.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpImgBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * describe: 二维码
 */
class ShareQRCodeModel : BaseViewModel() {
    val errorLiveData by lazy { MutableLiveData<String>() }
    val qrCodeLiveData by lazy { MutableLiveData<String>() }

    fun getQrCode(articleId: String, specialistId: String) {
        jobs += httpImgBody<String> {
            url = "qr/shareSpecialistTalkingQrImage"
            method = Method.POST
            body = DecodeMap1.getParamJava(
                mutableMapOf("articleId" to articleId, "specialistId" to specialistId)
            ).toJsonString()
            onSuccess = { d ->
                qrCodeLiveData.value = d
            }
            onError = { d ->
                errorLiveData.value = d
            }
        }
    }
}
