/*
 * Requests one page of freeze history by POST and hands the result to the UI through two LiveData
 * fields: the list on success, the message on error.
 */
package com.lorvavio.hospital.ui.mine.wallet.diamond

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBaseList2Body
import com.lorvavio.hospital.ui.mine.wallet.FrostResponse
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 *  冻结历史
 */
class FreezeHisModel : BaseViewModel() {
    val freezeHisLiveData: MutableLiveData<List<FrostResponse>> by lazy { MutableLiveData<List<FrostResponse>>() }
    val errorLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun getFrostList(uid: String, pageSize: Int, pageNum: Int){
        jobs += httpBaseList2Body<FrostResponse> {
                    url = "https://api.service.example/account/readfrostlist"
                    method = Method.POST
                    // The map passes through DecodeMap1.getParamNet before JSON serialization, and
                    // pageNum goes out as page_index.
                    body = toJsonString(DecodeMap1.getParamNet(mutableMapOf("uid" to uid,"page_size" to pageSize,"page_index" to pageNum)))
                // Each success replaces the list with just this page, so appending pages is left
                // to the observer.
                onSuccess = {
            freezeHisLiveData.value = it
        }
                onError = {
            errorLiveData.value = it
        }
                }
    }
}
