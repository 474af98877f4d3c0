/*
 * Requests one page of free experts with a POST call and reports the result through two LiveData
 * fields: the expert list on success, or the error text on failure.
 */
package com.lorvavio.hospital.ui.home.newexpertlist

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class FreeExpertListModel : BaseViewModel(){

    /**
     * Each successful call replaces the held list instead of adding to it, so observers see only
     * the latest page.
     */
    val freeExpertLiveData by lazy { MutableLiveData<List<HomeExpertEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    fun getFreeExperts(pageSize: Int, pageNum: Int){
        httpBaseListBody<HomeExpertEntity> {
            url = "specialist/findPublicWelfareTopSpecialistList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "pageSize" to pageSize,
                "pageNum" to pageNum
            )))
            onSuccess = {
                freeExpertLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
