package com.lorvavio.hospital.ui.singin.luckysign

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.ui.singin.PrizeListBean
import com.lorvavio.hospital.ui.singin.WinnerListBean
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method

/**
 * The lucky sign-in cards: the prize list, the drawn prize and the latest winners.
 */
class LuckySigninViewModel : BaseViewModel() {
    val errorLiveData by lazy { MutableLiveData<String>() }
    val prizeListLiveData by lazy { MutableLiveData<MutableList<PrizeListBean>>() }
    val otteryResultLiveData by lazy { MutableLiveData<PrizeListBean?>() }
    val winnerListLiveData by lazy { MutableLiveData<List<WinnerListBean>>() }

    fun getPrizeList(userId: String?) {
        jobs += httpBaseListBody<PrizeListBean> {
            url = "https://api.shop.example/lottery/getprizelist"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("userid" to userId)))
            onSuccess = { prizeListLiveData.value = it.toMutableList() }
            onError = { errorLiveData.value = it }
        }
    }

    fun getlotteryresult(userId: String?, token: String) {
        jobs += httpBaseBody<PrizeListBean> {
            url = "https://api.shop.example/lottery/getlotteryresult"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("userid" to userId, "token" to token)))
            onSuccess = { otteryResultLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }

    fun getWinnerList(count: Int, userId: String?) {
        jobs += httpBaseListBody<WinnerListBean> {
            url = "https://api.shop.example/lottery/getwinnerlist"
            method = Method.POST
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("count" to count, "userid" to userId)))
            onSuccess = { winnerListLiveData.value = it }
            onError = { errorLiveData.value = it }
        }
    }
}
