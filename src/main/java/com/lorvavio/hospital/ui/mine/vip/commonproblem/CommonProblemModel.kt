/*
 * Both requests use httpBaseListBody with CommonProblemEntity. Observers of the shared LiveData
 * receive lists from either request and cannot tell which request produced a value.
 */
package com.lorvavio.hospital.ui.mine.vip.commonproblem

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * Common configuration entries: the common problems page by page, and the customer service QR
 * code. Both land in commonProblemLiveData.
 */
class CommonProblemModel : BaseViewModel() {
    val commonProblemLiveData by lazy { MutableLiveData<List<CommonProblemEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    fun getCommonProblemList(type: Int, pageSize: Int, pageNum: Int) {
        jobs += httpBaseListBody<CommonProblemEntity> {
            url = "commonConfig/findCommonProblemList"
            method = Method.POST
            // Here type is an int filter for the problem list, and pageSize comes before pageNum,
            // as in HelpModel.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("type" to type, "pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = { commonProblemLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    fun getWeChatQrCode() {
        jobs += httpBaseListBody<CommonProblemEntity> {
            url = "commonConfig/findListByType"
            method = Method.POST
            // This request sends a fixed string type to findListByType instead of an int, and its
            // answer is still parsed as a list of CommonProblemEntity.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("type" to "WeChat_QR_code")))
            onSuccess = { commonProblemLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
