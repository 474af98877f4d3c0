/*
 * View model for the knowledge tabs. getTitle loads the fields and getKnowledge loads one page of
 * articles for a field, each call adding its job to jobs. Both report failures to the shared
 * errorLiveData, and each success replaces the whole list in its LiveData.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.DomainEntity
import com.lorvavio.hospital.entity.HomeKnowledgeEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/** The fields that title the knowledge tabs, and each field's articles, ten a page ("全领域" for all). */
class KnowledgeListFragModel : BaseViewModel() {
    val titleListLiveData by lazy { MutableLiveData<List<DomainEntity>>() }
    val knowledgeLiveData by lazy { MutableLiveData<List<HomeKnowledgeEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getTitle() {
        // Sends the same field/list request as the talk list's title getter.
        jobs += httpBaseListBody<DomainEntity> {
            url = "field/list"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onSuccess = { titleListLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    fun getKnowledge(field: String, pageNum: Int) {
        val params = mutableMapOf<String, Any>("pageNum" to pageNum, "pageSize" to 10)
        // For "全领域" no field key is sent. Example: field "全领域" with pageNum 1 sends only pageNum 1
        // and pageSize 10, while any other name is also sent as field.
        if (field != "全领域") params["field"] = field
        jobs += httpBaseListBody<HomeKnowledgeEntity> {
            url = "specialist/findAllSpecialistArticle"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(params))
            onSuccess = { knowledgeLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
