package com.lorvavio.hospital.ui.mine.vip

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.UpdateVipEntity
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class UpdateVipModel : BaseViewModel() {
    /**
     * Shared by all four requests, so a posted message does not say which call failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val updateLiveData by lazy { MutableLiveData<List<UpdateVipEntity>>() }
    val vipPrivilegeByIdsLiveData by lazy { MutableLiveData<List<UpdateVipPrivilegeEntity>>() }
    val orderLiveData by lazy { MutableLiveData<String>() }

    fun getUpdateListData() {
        jobs + httpBaseListBody<UpdateVipEntity> {

            url = "vip/selectInit"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))

            onSuccess = { updateList: List<UpdateVipEntity> -> updateLiveData.value = updateList }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }

    fun getFindVipGradeList() {
        jobs + httpBaseListBody<UpdateVipEntity> {

            url = "vip/findVipGradeList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))

            // Writes to the same updateLiveData as getUpdateListData, so an observer cannot tell
            // which request filled it; whichever response arrives last wins.
            onSuccess = { findVipGradeList: List<UpdateVipEntity> -> updateLiveData.value = findVipGradeList }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }

    fun getVipPrivilegeByIds(privilegeIds: String) {
        jobs + httpBaseListBody<UpdateVipPrivilegeEntity> {

            url = "vip/findVipPrivilegeByIds"
            method = Method.POST
            // privilegeIds goes out as one string, unchanged; the caller decides its format.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("privilegeIds" to privilegeIds)))

            onSuccess = { vipPrivilegeByIds: List<UpdateVipPrivilegeEntity> -> vipPrivilegeByIdsLiveData.value = vipPrivilegeByIds }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }

    fun payVip(id: Int) {
        jobs + httpBody<String> {

            url = "vip/payVip"
            method = Method.POST
            // The id is sent as a number under the key "id".
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("id" to id)))

            onSuccess = { order: String -> orderLiveData.value = order }

            onError = { msg: String -> errorLiveData.value = msg }

        }
    }
}
