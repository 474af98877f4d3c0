package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method
import org.json.JSONObject
import java.io.File

/**
 * Both commitData overloads post the same body to help/suggestion and report through the same two
 * LiveData fields.
 */
class SuggestionModel : BaseViewModel() {

    val suggestionLiveData: MutableLiveData<JSONObject> by lazy { MutableLiveData<JSONObject>() }
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    // The file is not sent; the request is the same as without it.
        fun commitData(type: Int = 1, content: String,file: File) {
        jobs += httpBody {
            method = Method.POST
            url = "help/suggestion"
            body = DecodeMap1.getParamJava(mutableMapOf("type" to type, "content" to content)).toJsonString()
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
