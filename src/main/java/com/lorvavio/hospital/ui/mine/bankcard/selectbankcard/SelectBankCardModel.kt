/*
 * Sends the bank-card requests to the server and exposes each result through its own LiveData for
 * the screen to observe. Each method builds a parameter map and passes it through
 * DecodeMap1.getParamNet. It serializes the result with toJsonString and sends it as a POST body.
 * On success it writes the reply into the matching LiveData. All five requests report failures to
 * the one shared errorLiveData, so its value alone does not show which call failed. The methods
 * keep no state between calls, and each new result replaces the previous value of its LiveData.
 */
package com.lorvavio.hospital.ui.mine.bankcard.selectbankcard

import android.arch.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.lorvavio.hospital.tools.httpBaseList2Body
import com.lorvavio.hospital.tools.httpBaseObjectBody
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.AddBankCardParam
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.BankCardEntity
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.BankInfo
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.DeleteAndGetBankCardParam
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.Settings

class SelectBankCardModel : BaseViewModel() {

    /**
     * Each LiveData is created lazily, on first access by either an observer or a success
     * callback. Every write here uses value =, which LiveData accepts only on the main thread.
     */
    val bankcardListLiveData :MutableLiveData<List<BankCardEntity>> by lazy { MutableLiveData<List<BankCardEntity>>() }
    val bankInfoLiveData : MutableLiveData<BankCardEntity> by lazy { MutableLiveData<BankCardEntity>() }
    val supportBankLiveData : MutableLiveData<MutableList<BankInfo>> by lazy { MutableLiveData<MutableList<BankInfo>>() }
    /**
     * Receives the message string passed to onError by every request in this class.
     */
    val errorLiveData :MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * The delete and add results carry only the reply's msg text, not a data payload.
     */
    val deleteBankCardLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val addBankCardLiveData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    //银行卡列表
    fun getBankCardList(uid: String, user_id: String, page_index: Int, page_size: Int) {
        httpBaseList2Body<BankCardEntity> {
            url = "https://api.example/bank/bankcardlist"
            method = Method.POST
            // page_index and page_size are passed through with no bounds check here.
            val params = DecodeMap1.getParamNet(mutableMapOf(
                    "page_index" to page_index,
                    "page_size" to page_size,
                    "uid" to uid,
                    "user_id" to user_id))
            body = params.toJsonString()
            onSuccess = { data ->
                bankcardListLiveData.value = data
            }
            onError = { msg ->
                errorLiveData.value = msg

            }
        }
    }

    // 银行卡详细信息
    fun getBankCardInfo(getBankCardParam: DeleteAndGetBankCardParam) {
        httpBaseObjectBody<BankCardEntity>(Settings.objectStyle()) {
            url = "https://api.example/bank/bankcardinfo"
            method = Method.POST
            // The parameter object is flattened into a map by ConvertMapUtils.object2Map before
            // the same getParamNet wrapping used by the other requests.
            val params = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(getBankCardParam))
            body = params.toJsonString()
            onSuccess = { response ->
                bankInfoLiveData.value = response.data
            }
            onError = { msg ->
                errorLiveData.value = msg

            }
        }
    }

    // 获取支持银行
    fun getSupportBank() {
        httpBaseObjectBody<List<BankInfo>>(Settings.objectStyle()) {
            url = "https://api.example/bank/supportbank"
            method = Method.POST
            // An empty map still goes through getParamNet, so this request sends no fields of its
            // own beyond what that call returns.
            val params = DecodeMap1.getParamNet(mutableMapOf<String, Any>())
            body = params.toJsonString()
            // The reply data is converted back to a string and reparsed with fastjson's parseArray
            // into BankInfo objects. This depends on toString producing JSON array text.
            onSuccess = { response ->
                val json = response.data.toString()
                val supportBankList = JSON.parseArray(json, BankInfo::class.java)
                supportBankLiveData.value = supportBankList
            }
            onError = { msg ->
                errorLiveData.value = msg

            }
        }
    }

    // 添加银行卡
    fun addBankCard(addBankCardParam: AddBankCardParam) {
        httpBaseObjectBody<Any>(Settings.objectStyle()) {
            url = "https://api.example/bank/addbankcard"
            method = Method.POST
            val params = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(addBankCardParam))
            body = params.toJsonString()
            // The type argument Any means no payload is read; observers get only the server's
            // message text.
            onSuccess = { response ->
                addBankCardLiveData.value = response.msg
            }
            onError = { msg ->
                errorLiveData.value = msg

            }
        }
    }

    // 删除银行卡
    fun getDeleteBankCard(deleteBankCardParam: DeleteAndGetBankCardParam) {
        httpBaseObjectBody<Any>(Settings.objectStyle()) {
            url = "https://api.example/bank/deletebankcard"
            method = Method.POST
            val params = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(deleteBankCardParam))
            body = params.toJsonString()
            // As in addBankCard, the msg text is the only success signal written to
            // deleteBankCardLiveData.
            onSuccess = { response ->
                deleteBankCardLiveData.value = response.msg
            }
            onError = { msg ->
                errorLiveData.value = msg

            }
        }
    }
}
