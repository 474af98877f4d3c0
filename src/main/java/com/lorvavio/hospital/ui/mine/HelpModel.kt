/*
 * Loads one page of help questions of a type into helpLiveData, with failures in errorLiveData and
 * the job kept in jobs.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HelpEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class HelpModel : BaseViewModel() {
    val helpLiveData by lazy { MutableLiveData<List<HelpEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }

    /** One page of the help questions of the given type. */
    fun geHelpList(type: Int, pageSize: Int, pageNum: Int) {
        // pageSize comes before pageNum in the signature. For example, geHelpList(1, 10, 2) asks
        // for page 2, ten per page, of type 1.
        jobs += httpBaseListBody<HelpEntity> {
            url = "help/findHelpList"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "type" to type, "pageSize" to pageSize, "pageNum" to pageNum)))
            onSuccess = { helpLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
