/*
 * View model for the experts' talk screen. Each request is added to jobs, and its result goes into
 * one of three LiveData that the screen observes. The field request and the talk request share
 * errorLiveData, so a failure of either shows up in the same place.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.DomainEntity
import com.lorvavio.hospital.entity.HomeExpertTalkEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/** The experts' talks, ten a page, by field ("全部" for every field) and keyword. */
class ExpertTalkListModel : BaseViewModel() {
    val titleListLiveData by lazy { MutableLiveData<List<DomainEntity>>() }
    val talkListLiveData by lazy { MutableLiveData<List<HomeExpertTalkEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    /** Reading it asks for the fields that title the tabs; they arrive in titleListLiveData. */
    val title: Unit
        get() {
            // The getter starts a new request on every read, so reading title twice sends two
            // requests.
            jobs += httpBaseListBody<DomainEntity> {
                url = "field/list"
                method = Method.POST
                body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
                onSuccess = { titleListLiveData.value = it }
                onError = { errorLiveData.value = it }
            }
        }

    fun getTalk(type: String, keyword: String?, pageNum: Int) {
        val params = mutableMapOf<String, Any>("pageNum" to pageNum, "pageSize" to 10)
        // For "全部" the field key is left out. Example: type "全部", keyword null and pageNum 2 send
        // only pageNum 2 and pageSize 10.
        if (type != "全部") params["field"] = type
        // Null and empty keywords are both left out.
        if (!keyword.isNullOrEmpty()) params["keyword"] = keyword
        jobs += httpBaseListBody<HomeExpertTalkEntity> {
            url = "specialist/findAllSpecialistActic"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(params))
            // Each success replaces the list with that page alone rather than appending to it.
            onSuccess = { talkListLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
