package com.lorvavio.hospital.ui.singin.activation

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.ui.singin.LivenessListBean
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * The user's activity (liveness) records, one page at a time.
 */
class ActivationViewModel : BaseViewModel() {
    val errorLiveData by lazy { MutableLiveData<String>() }
    val livenessListLiveData by lazy { MutableLiveData<List<LivenessListBean>>() }

    fun findLivenessList(pageSize: Int, pageNum: Int) {
        jobs += httpBaseListBody<LivenessListBean> {
            url = "user/findLivenessList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = { livenessListLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
