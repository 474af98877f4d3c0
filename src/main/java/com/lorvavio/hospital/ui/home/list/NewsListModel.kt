/*
 * Loads news page by page into newsLiveData. Each call's job is kept in jobs, and a failure goes
 * to errorLiveData.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/** The news list, ten a page. */
class NewsListModel : BaseViewModel() {
    val newsLiveData by lazy { MutableLiveData<List<HomeNewsEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    /**
     * Each success replaces newsLiveData with that page alone, so a caller that shows several
     * pages must append them itself.
     */
    fun getNews(pageNum: Int) {
        jobs += httpBaseListBody<HomeNewsEntity> {
            url = "article/listNews"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageNum" to pageNum, "pageSize" to 10)))
            onSuccess = { newsLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
