/*
 * A view model that sends ID-card requests over HTTP and publishes each outcome to a LiveData that
 * the UI observes. It handles image uploads, recognition of a card side, saving an edited result
 * and fetching stored card info. Each request is added to the inherited jobs collection. Every
 * failure, from the transport or from the response itself, is written to the single shared
 * errorLiveData.
 */
package com.lorvavio.hospital.ocr

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.lorvavio.hospital.tools.http
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseObject1Body
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import java.io.File

class UserIdentificationViewModel : BaseViewModel() {
    /**
     * Every LiveData is lazy, so it is created on first access, whether from an observer or from a
     * callback.
     */
    val errorLiveData by lazy {
        MutableLiveData<String>()
    }
    val uploadPic1LiveData by lazy {
        MutableLiveData<String>()
    }

    val uploadPic2LiveData by lazy {
        MutableLiveData<String>()
    }

    val uploadPic3LiveData by lazy {
        MutableLiveData<String>()
    }

    val ocrResultLiveData by lazy {
        MutableLiveData<OcrResultEntity>()
    }
    val saveResultLiveData by lazy {
        MutableLiveData<String>()
    }
    val findIdCardInfoLiveData by lazy {
        MutableLiveData<OcrResultEntity>()
    }

    /**
     * 上传图片，type 决定结果写入哪个 LiveData（1、2、3）
     */
    fun uploadPic(file: File, type: Int) {
        // Unlike the other requests, this one uses an absolute URL with the FILE method, and it
        // reads the raw response text itself instead of relying on a typed body.
        jobs.add(http {
            method = Method.FILE
            url = "https://uploads.example/ashx/UpLoadImageAliYun.ashx?action=uploadimageappocr"
            params = mutableMapOf("imgfile" to file)
            // A response whose code is not 1 is reported on errorLiveData.
            onSuccess = {
                if (it.toJsonObject().getIntValue("code") != 1) {
                    // When msg is null, the whole raw response string is shown as the error.
                    errorLiveData.value = it.toJsonObject().getString("msg") ?: it
                } else {
                    val json = it.toJsonObject().getString("data")
                    // The type value picks the target, for example type 2 goes to
                    // uploadPic2LiveData. Any value outside 1 to 3 drops a successful result, and
                    // no LiveData is set.
                    when (type) {
                        1 -> uploadPic1LiveData.value = json
                        2 -> uploadPic2LiveData.value = json
                        3 -> uploadPic3LiveData.value = json
                    }
                }
            }
            onError = {
                errorLiveData.value=it
            }
        })
    }

    //身份证识别
    fun idCardDistinguish(idCardImagePath: String, side: String) {
        jobs.add(httpBaseBody<OcrResultEntity> {
            method = Method.POST
            url = "user/idCardDistinguish"
            // The parameters pass through DecodeMap1.getParamJava and are then serialized to JSON
            // for the POST body.
            body = DecodeMap1.getParamJava(mutableMapOf(
                "idCardImagePath" to idCardImagePath,
                "side" to side
            )).toJsonString()
            onSuccess = {
                ocrResultLiveData.value = it
            }
            onError = { errorMsg ->
                errorLiveData.value= errorMsg
            }
        })
    }

    //保存身份证信息
    fun saveIdCardInfo(entity: OcrResultEntity) {
        jobs.add(httpBaseObject1Body<String> {
            method = Method.POST
            url = "user/saveIdCardInfo"
            // The entity is flattened to a map by ConvertMapUtils before the same parameter
            // encoding is applied.
            body = DecodeMap1.getParamJava(ConvertMapUtils.object2Map(entity)).toJsonString()
            onSuccess = {
                saveResultLiveData.value = it.msg
            }
            onError = {
                errorLiveData.value= it
            }
        })
    }

    fun findIdCardInfo() {
        jobs.add(httpBaseBody<OcrResultEntity> {
            method = Method.POST
            url = "user/findIdCardInfo"
            // The body is built from an empty parameter map, so the request carries no fields of
            // its own.
            body = DecodeMap1.getParamJava(mutableMapOf<String, String>()).toJsonString()
            onSuccess = {
                findIdCardInfoLiveData.value = it
            }
            onError = {
                errorLiveData.value= it
            }
        })
    }
}
