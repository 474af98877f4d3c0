package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

/**
 * Both commitData overloads post to help/suggestion (the one with a file as a multipart form with
 * the picture) and report through the same two LiveData fields.
 */
class SuggestionModel : BaseViewModel() {

    val suggestionLiveData: MutableLiveData<JSONObject> by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    // The values go as form parts, the picture as the file part "file".
        fun commitData(type: Int = 1, content: String,file: File) {
        jobs += httpBody {
            method = Method.POST
            url = "help/suggestion"
            body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                DecodeMap1.getParamJava(mutableMapOf("type" to type, "content" to content)).forEach { (key, value) -> addFormDataPart(key, value.toString()) }
            }.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file)).build()
            onSuccess = { suggestionLiveData.value = JSONObject(it) }
            onError = { errorLiveData.value = it }
        }
    }

    /**
     * Callers passing only content get type 1. The body holds type and content plus whatever
     * DecodeMap1.getParamJava adds.
     */
    fun commitData(type: Int = 1, content: String) {
        jobs += httpBody {
            method = Method.POST
            url = "help/suggestion"
            body = DecodeMap1.getParamJava(mutableMapOf("type" to type, "content" to content)).toJsonString()
            onSuccess = { suggestionLiveData.value = JSONObject(it) }
            onError = { errorLiveData.value = it }
        }
    }
}
