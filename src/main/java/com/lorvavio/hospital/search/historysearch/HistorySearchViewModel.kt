/*
 * Fetches the popular-search expert list with one POST request and publishes either the returned
 * string list or the error text through two lazily created LiveData fields; the request job is
 * added to the inherited jobs collection.
 */
package com.lorvavio.hospital.search.historysearch

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.RequestData

class HistorySearchViewModel : BaseViewModel() {

    val  errorLiveData :MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val expertListLiveData :MutableLiveData<List<String>> by lazy {
        MutableLiveData<List<String>>()
    }

    /**
     * 查询热门搜索的专家列表。
     */
    fun queryHotSearchExpert(){
        // The shared request token is copied from Token before each call.
        RequestData.token = Token.token
        httpBaseListBody<String> {
            url = "specialist/popularSearch"
            method = Method.POST
            // The body is built from an empty parameter map.
            body = toJsonString(DecodeMap1.getParamJava(LinkedHashMap<String, Any>()))
            onSuccess = {
                expertListLiveData.value = it
            }
            onError = {
                errorLiveData.value = it
            }
        }.apply {
            jobs.add(this)
        }

    }


}
