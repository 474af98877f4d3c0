/*
 * Two requests feed separate LiveData. The list uses httpBaseListBody, and one entry's detail uses
 * httpBaseBody typed as a single EnrollEntity. Each job is kept in jobs.
 */
package com.lorvavio.hospital.ui.mine.enroll

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.EnrollEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * The user's enrolments: the list and one entry's detail. Both requests report failures through
 * the same errorLiveData.
 */
class MyEnrollModel : BaseViewModel() {
    val enrollLiveData by lazy { MutableLiveData<List<EnrollEntity>>() }
    val enrollDetailLiveData by lazy { MutableLiveData<EnrollEntity>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getEnrollList() {
        jobs += httpBaseListBody<EnrollEntity> {
            url = "enroll/findMyEnrollList"
            method = Method.POST
            // The list body carries no paging or user fields, only an empty map passed through
            // DecodeMap1.getParamJava.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onSuccess = { enrollLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    /**
     * id is sent under the key id, and a success replaces enrollDetailLiveData's value.
     */
    fun getEnrollDetail(id: Int) {
        jobs += httpBaseBody<EnrollEntity> {
            url = "enroll/findEnrollById"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id)))
            onSuccess = { enrollDetailLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
