/*
 * Loads the wallet account for the uid stored in preferences and passes the result to observers
 * through LiveData. readAccount posts the request and publishes either a parsed UserAccount or an
 * error message. getMoneyList fills the list LiveData from Generator.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.entity.MyWalletEntity
import com.lorvavio.hospital.moke.Generator
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.httpBaseObject
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.Settings

class MyWalletModel : BaseViewModel() {
    val moneyLiveData by lazy { MutableLiveData<List<MyWalletEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    val accountLiveData by lazy { MutableLiveData<UserAccount>() }

    fun getMoneyList(count: Int) {
        moneyLiveData.value = Generator.moneyList(6)
    }

    fun readAccount() {
        val params = mutableMapOf(
            "uid" to PreManager.instance().getString("uid")
        )

        // On success, the response's data field is turned into a string and parsed as UserAccount.
        // On failure, the error string goes to errorLiveData.
        httpBaseObject<JSONObject>(Settings.objectStyle()) {
            url = "https://api.service.example/account/readaccount"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamNet(params))
            onSuccess = {
                accountLiveData.value = JSON.parseObject(it.data.toString(), UserAccount::class.java)
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
