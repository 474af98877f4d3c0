/*
 * Requests one page of bill entries from the appointment list endpoint and publishes the outcome
 * through two LiveData fields: the list on success, the error text on failure. Callers observe
 * both and trigger loading by calling getBillList.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.BillListEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1

class BillListModel : BaseViewModel() {
    val billListLiveData by lazy { MutableLiveData<List<BillListEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    
    fun getBillList(pageSize: Int, pageNum: Int) {
        // The request job is added to jobs, which BaseViewModel holds.
        jobs += httpBaseListBody<BillListEntity> {
            url = "appointment/list"
            // The paging map passes through DecodeMap1.getParamJava and is serialized to a JSON
            // string for the request body.
            body = DecodeMap1.getParamJava(
                mutableMapOf("pageSize" to pageSize,
                    "pageNum" to pageNum)
            ).toJsonString()
            onSuccess { billListLiveData.value = it }
            onError { errorLiveData.value = it }
        }
    }
}
