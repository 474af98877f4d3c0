/*
 * Posts a state filter and paging values to the appointment list endpoint, then publishes either
 * the returned list or an error message through two separate LiveData fields.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.TotalIncomeEntity
import com.lorvavio.hospital.tools.httpBaseListBody
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

class TotalIncomeModel : BaseViewModel() {

    val totalIncomeLiveData by lazy { MutableLiveData<List<TotalIncomeEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    fun getFansStateList(state:Int, pageSize:Int, pageNum:Int){
        httpBaseListBody<TotalIncomeEntity> {
            url = "appointment/list"
            method = Method.POST
            // The three parameters go into a map that is passed through DecodeMap1.getParamJava
            // and then serialized as the JSON request body.
            body= toJsonString(DecodeMap1.getParamJava(mutableMapOf("state" to state, "pageSize" to pageSize, "pageNum" to pageNum,)))
            // Each success replaces the previous list value instead of appending a page.
            onSuccess = { totalIncomeLiveData.value = it }
            onError = { errorLiveData.value = it }
        
        }
    }

}
