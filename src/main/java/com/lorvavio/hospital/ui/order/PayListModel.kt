/*
 * Drives the order payment screen's server calls and hands each result to the UI through LiveData
 * fields. Each public method builds a POST body by putting a parameter map through DecodeMap1,
 * sends it, and posts the parsed result or an error message to the matching LiveData. Observers
 * choose what to do by which field changes, so every failure path shares errorLiveData. Calls are
 * independent and need no set order.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.basic.pay.PayInfoEntity
import com.lorvavio.hospital.basic.pay.WeChatPayEntity
import com.lorvavio.hospital.entity.PaymentRequestParam
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseObject
import com.lorvavio.hospital.tools.httpBaseObject1Body
import com.lorvavio.hospital.tools.httpBaseObjectBody
import com.lorvavio.hospital.tools.httpBody
import com.lorvavio.hospital.ui.mine.wallet.PayPwdBean
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.net.http.Method.POST
import com.pridanix.ktea.net.http.response.NetResponse

class PayListModel : BaseViewModel() {

    /**
     * Every failure callback writes here, and so do balance payments whose response code is not
     * "1".
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val aliPayInfoLiveData by lazy { MutableLiveData<PayInfoEntity>() }
    val wechatPayInfoLiveData by lazy { MutableLiveData<WeChatPayEntity>() }
    /**
     * Gets the server message after a balance payment returns code "1", and after a pay/app call
     * whose type is neither 10 nor 11.
     */
    val balanceLiveData by lazy { MutableLiveData<String>() }

    val vipBalanceLiveData by lazy { MutableLiveData<PayInfoEntity>() }
    val diamondLiveData by lazy { MutableLiveData<String>() }
    val payPasswordLiveData by lazy { MutableLiveData<Pair<Int, String>>() }
    val hasPayPasswordLiveData by lazy { MutableLiveData<String>() }
    val paymentLiveData by lazy { MutableLiveData<String>() }


    /**
     *  余额带密码支付，专家去带密码一次传过来
     */
    fun getBalanceInfoWithPwd(orderNumber: String, type: Int, password: String, specialistGuuid: String) {
        jobs + httpBody<String> {
            url = "pay/balancePay"
            method = POST
            // The password is hashed by applying MD5 three times in a row, so only that hash goes
            // in the body, never the raw input.
            body = DecodeMap1.getParamJava(mutableMapOf(
                    "client_type" to 2,
                    "payType" to type,
                    "code" to orderNumber,
                    "password" to password.MD5().MD5().MD5(),
                    "specialistGuuid" to specialistGuuid
            )).toJsonString()

            onSuccess {
                // Reaching onSuccess does not mean the payment went through: the body's "code"
                // must equal "1". For example, a body with code "0" sends its msg to errorLiveData
                // instead.
                if (it.toJsonObject().getString("code") == "1") balanceLiveData.value = it.toJsonObject().getString("msg")
                else {
                    errorLiveData.value = it.toJsonObject().getString("msg")
                }
            }
            onError {
                // On this path the error payload is also parsed as JSON, and its msg field is
                // read.
                errorLiveData.value = it.toJsonObject().getString("msg")
            }
        }
    }

    /**
     *  余额带密码支付
     */
    fun getBalanceInfoWithPwd(orderNumber: String, type: Int, password: String) {
        // Sends the same request as the overload above, but leaves out the specialistGuuid key.
        jobs + httpBody<String> {
            url = "pay/balancePay"
            method = POST
            body = DecodeMap1.getParamJava(mutableMapOf(
                    "client_type" to 2,
                    "payType" to type,
                    "code" to orderNumber,
                    "password" to password.MD5().MD5().MD5()
            )).toJsonString()

            onSuccess {
                if (it.toJsonObject().getString("code") == "1") balanceLiveData.value = it.toJsonObject().getString("msg")
                else {
                    errorLiveData.value = it.toJsonObject().getString("msg")
                }
            }
            onError {
                errorLiveData.value = it.toJsonObject().getString("msg")
            }
        }
    }

    /**
     *  付款
     */
    fun getBalanceInfo(orderNumber: String, type: Int, specialistGuuid: String) {
        jobs + httpBaseObject1Body<JSONObject> {
            url = "pay/app"
            method = POST
            body = DecodeMap1.getParamJava(mutableMapOf(
                    "client_type" to 2,
                    "payType" to type,
                    "code" to orderNumber,
                    "specialistGuuid" to specialistGuuid
            )).toJsonString()

            onSuccess {
                // The data object is parsed as PayInfoEntity for every type, including balance
                // payments, which then only use the envelope's msg.
                val payInfoEntity = JSON.parseObject(it.data.toString(), PayInfoEntity::class.java)
                val msg = it.msg
                // The type picks the target. 10 posts the parsed entity to aliPayInfoLiveData. 11
                // parses the entity's content field a second time as WeChatPayEntity, because the
                // WeChat fields sit nested there. Any other value posts msg to balanceLiveData.
                when (type) {
                    10 -> aliPayInfoLiveData.value = payInfoEntity
                    11 -> wechatPayInfoLiveData.value = JSON.parseObject(payInfoEntity.content.toString(), WeChatPayEntity::class.java)
                    else -> balanceLiveData.value = msg
                }
            }
            onError {
                // Unlike the balancePay calls, this error callback gets a plain string and posts
                // it unchanged.
                errorLiveData.value = it
            }
        }
    }

    /**
     *  付款
     */
    fun getBalanceInfo(orderNumber: String, type: Int) {
        // Works like the overload above, minus the specialistGuuid key, and routes by type in the
        // same way.
        jobs + httpBaseObject1Body<JSONObject> {
            url = "pay/app"
            method = POST
            body = DecodeMap1.getParamJava(mutableMapOf(
                    "client_type" to 2,
                    "payType" to type,
                    "code" to orderNumber
            )).toJsonString()

            onSuccess {
                val payInfoEntity = JSON.parseObject(it.data.toString(), PayInfoEntity::class.java)
                val msg = it.msg
                when (type) {
                    10 -> aliPayInfoLiveData.value = payInfoEntity
                    11 -> wechatPayInfoLiveData.value = JSON.parseObject(payInfoEntity.content.toString(), WeChatPayEntity::class.java)
                    else -> balanceLiveData.value = msg
                }
            }
            onError { errorLiveData.value = it }
        }
    }

    /**
     *  获取支付宝、微信支付的信息
     */
    fun getPayInfo(paymentRequestParam: PaymentRequestParam) {
        // Only pay_mode 11 and 20 send a request. Any other value returns without a network call
        // or an error message.
        when (paymentRequestParam.pay_mode) {
            11 -> jobs + httpBaseObjectBody<JSONObject> {
                url = "https://pay.clinic.example/orderlist/payment"   //地址不一样
                method = POST
                // The param object is turned into a map by ConvertMapUtils and wrapped with
                // getParamNet, not the getParamJava used for the relative endpoints.
                body = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(paymentRequestParam)).toJsonString()
                onError { errorLiveData.value = it }
                onSuccess {
                    // For mode 11 the WeChat fields come from the string in data.content. Mode 20
                    // instead parses the whole data object.
                    val string = it.data.getString("content")
                    val payInfoEntity = JSON.parseObject(string, WeChatPayEntity::class.java)
                    wechatPayInfoLiveData.value = payInfoEntity
                }
            }
            20 -> jobs + httpBaseObjectBody<JSONObject> {
                url = "https://pay.clinic.example/orderlist/payment"  //地址不一样
                method = POST
                body = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(paymentRequestParam)).toJsonString()
                onError { errorLiveData.value = it }
                onSuccess {
                    val payInfoEntity = JSON.parseObject(it.data.toString(), PayInfoEntity::class.java)
                    aliPayInfoLiveData.value = payInfoEntity
                }
            }

        }
    }

    /**
     * 是否已经设置 支付密码
     */
    fun getHasPayPassword() {
        jobs + httpBaseBody<PayPwdBean> {
            url = "pay/hasPayPassword"
            method = POST
            // An empty map still goes through getParamJava, so this body keeps the same wrapped
            // form as the others even with no fields.
            body = DecodeMap1.getParamJava(mutableMapOf<String, Any>()).toJsonString()
            onSuccess {
                // The flag is posted as the string it arrives as, so observers must compare that
                // string value.
                hasPayPasswordLiveData.value = it.hasPayPassword
            }
            onError { errorLiveData.value = it }
        }
    }


    /** net支付*/
    fun getPayment(paymentRequestParam: PaymentRequestParam) {
        // Hits the same endpoint as getPayInfo, but skips the pay_mode check and only passes the
        // envelope's msg to paymentLiveData.
        jobs + httpBaseObject<NetResponse<String>> {
            url = "https://pay.clinic.example/orderlist/payment"  //地址不一样
            method = POST
            body = DecodeMap1.getParamNet(ConvertMapUtils.object2Map(paymentRequestParam)).toJsonString()
            onSuccess {
                paymentLiveData.value = it.msg
            }
            onError { errorLiveData.value = it }
        }
    }

}
