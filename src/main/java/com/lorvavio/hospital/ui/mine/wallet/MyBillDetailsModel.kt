/*
 * Fetches a page of bill detail entries from the appointment list endpoint with a POST request,
 * and publishes either the parsed list or the error message through two LiveData fields.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.MyBillDetailsEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.RequestData

class MyBillDetailsModel : BaseViewModel() {
    val billDetailsLiveData by lazy {
        MutableLiveData<List<MyBillDetailsEntity>>()
    }

    val errorLiveData by lazy {
        MutableLiveData<String>()
    }

    fun getMyBillDetailsList(state: Int, pageSize: Int, pageNum: Int) {
        val jobs = jobs
        // The shared request token is reassigned from Token on every call, before the request is
        // built.
        RequestData.token = Token.token
        jobs.add(httpBaseListBody<MyBillDetailsEntity> {
            url = "appointment/list"
            method = Method.POST
            // The state, page size and page number pass through DecodeMap1.getParamJava and are
            // sent as a JSON string body.
            body = DecodeMap1.getParamJava(mutableMapOf("state" to state, "pageSize" to pageSize, "pageNum" to pageNum)).toJsonString()
            // A success replaces the whole list rather than appending to it.
            onSuccess = {
                billDetailsLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        })
    }

}
