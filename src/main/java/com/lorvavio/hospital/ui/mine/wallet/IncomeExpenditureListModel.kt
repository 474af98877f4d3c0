/*
 * Posts a record query to a remote list endpoint and publishes either the returned entries or an
 * error message through two separate LiveData fields, which the screen observes after calling
 * getIncomeExpenditureList.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.lorvavio.hospital.tools.httpBaseList2

class IncomeExpenditureListModel : BaseViewModel() {

    val incomeExpenditureListLiveData: MutableLiveData<List<UserRecordListEntity>> by lazy {

        MutableLiveData<List<UserRecordListEntity>>()
    }

    val errorLiveData: MutableLiveData<String> by lazy {

        MutableLiveData<String>()
    }


    fun getIncomeExpenditureList(userRecordQueryParam: UserRecordQueryParam) {
        jobs += httpBaseList2<UserRecordListEntity>{
            url = "https://api.example/userrecord/getrecordlist"
            method = Method.POST
            // The query object becomes a map, passes through DecodeMap1.getParamNet, then is
            // serialized as the JSON body.
            body = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(userRecordQueryParam)).toJsonString()
            // Each success replaces the previous list rather than appending to it.
            onSuccess = {
                incomeExpenditureListLiveData.value = it

            }

            // A failure leaves the last published list unchanged.
            onError = { errorLiveData.value = it }
        }
    }
}
