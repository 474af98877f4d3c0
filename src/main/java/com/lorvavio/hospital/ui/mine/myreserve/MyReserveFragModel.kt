/*
 * Both methods post to appointment/list and differ only in whether orderStatus is sent. Each adds
 * its job to jobs.
 */
package com.lorvavio.hospital.ui.mine.myreserve

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.ReserveEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * One page of the user's reservations, all of them or those in one order status. Both requests
 * write the same two LiveData.
 */
class MyReserveFragModel : BaseViewModel() {
    val reserveLiveData by lazy { MutableLiveData<List<ReserveEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    /**
     * Arguments go pageSize first, then pageNum. For example, getReserveAllList(10, 1) asks for
     * the first ten.
     */
    fun getReserveAllList(pageSize: Int, pageNum: Int) {
        jobs += httpBaseListBody<ReserveEntity> {
            url = "appointment/list"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = { reserveLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    /**
     * orderStatus is sent as an int under the key orderStatus, next to the same two paging fields.
     */
    fun getReserveStateList(orderStatus: Int, pageSize: Int, pageNum: Int) {
        jobs += httpBaseListBody<ReserveEntity> {
            url = "appointment/list"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("orderStatus" to orderStatus, "pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = { reserveLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
