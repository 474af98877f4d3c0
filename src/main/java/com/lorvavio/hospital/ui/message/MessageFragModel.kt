/*
 * Two list requests with the same parameters that differ only in endpoint and target LiveData.
 * Each sends pageNum, pageSize and userId, and both write failures to the shared errorLiveData.
 */
package com.lorvavio.hospital.ui.message

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.SystemNotifyEntity
import com.lorvavio.hospital.entity.UserNotifyEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * The system notices and the official notices of a user, one page of pageSize at a time.
 */
class MessageFragModel : BaseViewModel() {
    val errorLiveData by lazy { MutableLiveData<String>() }
    val systemNotifyLiveData by lazy { MutableLiveData<List<SystemNotifyEntity>>() }
    val userNotifyLiveData by lazy { MutableLiveData<List<UserNotifyEntity>>() }

    /**
     * userId is nullable and goes into the map as it is, so a null userId is still passed to
     * DecodeMap1.getParamJava.
     */
    fun getSystemNotify(pageNum: Int, pageSize: Int, userId: String?) {
        jobs += httpBaseListBody<SystemNotifyEntity> {
            url = "message/listSystemMessage"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageNum" to pageNum, "pageSize" to pageSize, "userId" to userId)))
            onSuccess = { systemNotifyLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    /**
     * The body matches getSystemNotify's, so only the endpoint and the receiving LiveData differ.
     * The two lists never overwrite each other, but their errors share one LiveData.
     */
    fun getUserNotify(pageNum: Int, pageSize: Int, userId: String?) {
        jobs += httpBaseListBody<UserNotifyEntity> {
            url = "message/listUserMessage"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageNum" to pageNum, "pageSize" to pageSize, "userId" to userId)))
            onSuccess = { userNotifyLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
