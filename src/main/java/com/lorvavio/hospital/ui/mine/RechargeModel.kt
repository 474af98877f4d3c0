/*
 * Runs the payment network calls for a recharge screen. Each public method posts a JSON body built
 * by DecodeMap1.getParamJava to a pay endpoint and reports the result through one of the lazily
 * created LiveData fields. A failed request, or a server reply whose code is not success, ends up
 * in errorLiveData, so observers watch it alongside the success field for the call they made. The
 * calls are independent and share no state beyond these LiveData holders and the inherited jobs
 * collection.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.basic.pay.WeChatPayEntity
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBody
import com.lorvavio.hospital.ui.mine.wallet.PayPwdBean
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method

class RechargeModel : BaseViewModel() {
    /**
     * Shared failure channel for all three requests; it gets either the onError text or the
     * server's msg field.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val aliPayInfoLiveData by lazy { MutableLiveData<String>() }
    val wechatPayInfoLiveData by lazy { MutableLiveData<WeChatPayEntity>() }
    val balanceLiveData by lazy { MutableLiveData<String>() }
    val hasPayPasswordLiveData by lazy { MutableLiveData<String>() }


    /**
     * Pays the order from the account balance, with type sent as payType. When code equals the
     * string "1", the server's msg text, not a data payload, goes to balanceLiveData.
     */
    fun getBalanceInfo(orderNumber: String,type:Int,password:String) {
        jobs += httpBody {
            url = "pay/balancePay"
            method = Method.POST
            // the password is sent as a triple MD5 hash
            body = DecodeMap1.getParamJava(mutableMapOf("payType" to type, "code" to orderNumber,"password" to password.MD5().MD5().MD5()))
                .toJsonString()
            onSuccess = {
                val json=it.toJsonObject()
                if (json.getString("code")=="1"){
                    balanceLiveData.value=it.toJsonObject().getString("msg")
                }else{
                    errorLiveData.value = json.getString("msg")

                }

            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

    fun getPayInfo(orderNumber: String,type:Int){
        // Only payType 10 and 11 are handled; any other value sends no request and posts nothing
        // to any LiveData.
        when(type){
            // Alipay: the raw response carries the order info string
            10 -> {
                jobs += httpBody {
                    url = "pay/app"
                    method = Method.POST
                    // Both "code" entries hold the same orderNumber, so the map ends up with one
                    // code key; only this branch adds client_type 2.
                    body = DecodeMap1.getParamJava(mutableMapOf("payType" to type, "code" to orderNumber,  "client_type" to 2,
                        "code" to orderNumber)).toJsonString()
                    onError = {
                        errorLiveData.value = it
                    }
                    onSuccess = {

                        val json = it.toJsonObject()
                        if (json.getIntValue("code") == 1) {
                            aliPayInfoLiveData.value= json.getJSONObject("data").getString("info")
                        } else {
                            errorLiveData.value = json.getString("msg")
                        }
                    }
                }
            }
            // WeChat Pay: the response data is parsed into a WeChatPayEntity
            11 -> {
                jobs += httpBaseBody<WeChatPayEntity> {
                    url = "pay/app"
                    method = Method.POST
                    body= DecodeMap1.getParamJava(mutableMapOf("payType" to type,"code" to orderNumber)).toJsonString()
                    onError = {
                        errorLiveData.value = it
                    }
                    onSuccess = {
                        wechatPayInfoLiveData.value = it
                    }
                }
            }
        }
    }

    fun getHasPayPassword(){
        jobs += httpBaseBody<PayPwdBean> {
            url = "pay/hasPayPassword"
            method = Method.POST
            // This call has no parameters of its own, but the empty map still goes through
            // getParamJava and is serialized as the body.
            body= DecodeMap1.getParamJava(mutableMapOf<String, Any>()).toJsonString()

            // The hasPayPassword value from PayPwdBean is posted as is, with no check of its
            // content.
            onSuccess = {
                hasPayPasswordLiveData.value = it.hasPayPassword
            }
            onError = {
                errorLiveData.value = it
            }
        }
    }

}
