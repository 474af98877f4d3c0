/*
 * Fetches one order's details and cancels orders through POST requests, publishing the results in
 * LiveData that the UI observes. Both calls send failures to the shared errorLiveData, so an
 * observer cannot tell which request failed.
 */
package com.lorvavio.hospital.ui.mine.myreserve

import android.arch.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.tools.httpBaseObject
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.Settings

class MyReserveDetailModel: BaseViewModel() {

    /**
     * Each LiveData is lazy, so it is created on first access, whether that comes from a request
     * or from an observer.
     */
    val reserveDetailLiveData by lazy { MutableLiveData<OrderDetailEntity>() }

    val cancelLiveData by lazy { MutableLiveData<String>() }

    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getDetailData(id: String) {
        httpBaseObject<OrderDetailEntity>(Settings.objectStyle()) {
            url = "https://api.booking.example/orderlist/readsingle"
            method = Method.POST
            body = DecodeMap1.getParamNet(mutableMapOf("order_id" to id)).toJsonString()
            // The response data is serialized back to JSON and parsed as OrderDetailEntity, which
            // turns whatever object the response holds into the typed entity.
            onSuccess = {
                val entity = JSON.parseObject(JSON.toJSONString(it.data),
                    OrderDetailEntity::class.java)
                reserveDetailLiveData.value = entity
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun cancelOrder(submit_userid: String, id: String) {
        httpBaseObject<String>(Settings.objectStyle()) {
            url = "https://api.booking.example/orderlist/cancel"
            method = Method.POST
            body = DecodeMap1.getParamNet(mutableMapOf("submit_userid" to submit_userid, "order_id" to id)).toJsonString()
            // Only the server's message text is published; the response data is not read.
            onSuccess = {
                cancelLiveData.value = it.msg
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
