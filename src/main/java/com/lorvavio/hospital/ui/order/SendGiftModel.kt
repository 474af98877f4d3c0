/*
 * A view model that loads the gift options, submits a chosen gift and requests payment data for
 * it. Each request writes its result into its own LiveData, and every failure goes to the shared
 * errorLiveData, so observers tell outcomes apart by which LiveData fires.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.PaymentRequestParam
import com.lorvavio.hospital.entity.SendGiftEntity
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseListBody
import com.lorvavio.hospital.tools.httpBaseObject
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.RequestData

import java.util.ArrayList

class SendGiftModel : BaseViewModel() {
    val sendGiftLiveData by lazy { MutableLiveData<List<SendGiftEntity>>() }
    val errorLiveData by lazy { MutableLiveData<String>() }
    val orderNumberLiveData by lazy { MutableLiveData<String>() }
    val paymentLiveData by lazy { MutableLiveData<String>() }
    fun getGiftList() {
        // Sets the token globally on RequestData; sendGift and getPayment do not set it
        // themselves.
        RequestData.token = Token.token
        httpBaseListBody<SendGiftEntity> {
            url = "gift/selectInit"
            // No filters are sent; an empty map still goes through DecodeMap1 before
            // serialization.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf<String, Any>()))
            onError = {
                errorLiveData.value = it
            }
            onSuccess = {
                val list = ArrayList<SendGiftEntity>()
                list.addAll(it)
                // placeholder entry for choosing a custom amount
                list.add(SendGiftEntity().apply {
                    select = false
                    // The negative id keeps this appended entry distinct from server-supplied
                    // gifts.
                    id = -999
                    money = "更多\n金额"
                    content = "妙手回春"
                })
                sendGiftLiveData.value = list
            }
        }
    }

    fun sendGift(specialistId: String, entity: SendGiftEntity) {
        httpBaseBody<JSONObject> {
            url = "gift/oper"
            method = Method.POST
            // Only money and content leave the entity; its id and select flag are not sent.
            body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("specialistId" to specialistId, "money" to entity.money, "content" to entity.content)))
            onError = {
                errorLiveData.value = it
            }
            onSuccess = {
                orderNumberLiveData.value = it.getString("code")
            }
        }
    }

    fun getPayment(paymentRequestParam: PaymentRequestParam) {
        // Only this request is added to jobs.
        jobs += httpBaseObject<String> {
            url = "https://payment.example/account/payment"
            method = Method.POST
            // The param object is flattened to a map and passed through getParamNet instead of
            // getParamJava.
            body = toJsonString(DecodeMap1.getParamNet(ConvertMapUtils.object2Map(paymentRequestParam)))
            onSuccess = {
                paymentLiveData.value = it.msg
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }
}
