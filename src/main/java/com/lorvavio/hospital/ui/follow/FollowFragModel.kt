/*
 * getExpertList posts one page request to user/findConcernList and adds its job to jobs. A success
 * sets expertListLiveData to that page's experts; an error sets errorLiveData to its message.
 */
package com.lorvavio.hospital.ui.follow

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HomeExpertEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * The experts the signed-in user follows, one page at a time.
 */
class FollowFragModel : BaseViewModel() {
    val errorLiveData by lazy { MutableLiveData<String>() }
    val expertListLiveData by lazy { MutableLiveData<List<HomeExpertEntity>>() }

    fun getExpertList(pageNum: Int) {
        jobs += httpBaseListBody<HomeExpertEntity> {
            url = "user/findConcernList"
            method = Method.POST
            // pageSize is fixed at 10, so the caller chooses only the page number; the map goes
            // through DecodeMap1.getParamJava before JSON encoding.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageNum" to pageNum, "pageSize" to 10)))
            onSuccess = { expertListLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
