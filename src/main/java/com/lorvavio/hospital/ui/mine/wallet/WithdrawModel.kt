/*
 * A view model that sends wallet withdrawal requests as POST calls and publishes their outcomes
 * through LiveData. Each call turns its parameter object into a map, passes it through
 * DecodeMap1.getParamNet and sends the result as a JSON body.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.tools.ConvertMapUtils
import com.lorvavio.hospital.tools.httpBaseList2
import com.lorvavio.hospital.tools.httpBaseObject
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.Settings

class WithdrawModel : BaseViewModel() {

    /**
     * Both requests report failures here, so an observer cannot tell from this value alone which
     * call failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val withdrawListLiveData by lazy { MutableLiveData<List<WithdrawListEntity>>() }
    val withdrawApplyLiveData by lazy { MutableLiveData<String>() }

    fun getWithdrawList(getWithdrawListParam: GetWithdrawListParam) {
        httpBaseList2<WithdrawListEntity> {
            url = "https://api.wallet.example/withdraw/getlist"
            method = Method.POST
            body =
                DecodeMap1.getParamNet(ConvertMapUtils.object2Map(getWithdrawListParam)).toJsonString()
            onSuccess = {
                withdrawListLiveData.value = it
            }
            onError = { errorLiveData.value = it }
        }
    }

    fun withdrawApply(applyWithdrawParam: ApplyWithdrawParam) {
        // The payload type is Any because success only reads the response message, never its data.
        httpBaseObject<Any>(Settings.objectStyle()) {
            url = "https://api.wallet.example/withdraw/apply"
            method = Method.POST
            body =
                DecodeMap1.getParamNet(ConvertMapUtils.object2Map(applyWithdrawParam)).toJsonString()
            onSuccess = {
                withdrawApplyLiveData.value = it.msg
            }
            onError = { errorLiveData.value = it }
        }
    }

}
