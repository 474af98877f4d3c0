/*
 * Starts Alipay and WeChat Pay payments, each configured by a lambda that fills a fresh wrapper
 * object. aliPay runs the Alipay SDK's blocking payV2 call in an IO coroutine, awaits it inside a
 * UI coroutine, then maps resultStatus to onSuccess or onError. wechatPay copies the order entity
 * into a PayReq and sends it through the WeChat API on an IO coroutine, calling onError on the UI
 * only when sending fails.
 */
package com.lorvavio.hospital.basic.pay

import android.util.Log

import com.alipay.sdk.app.PayTask
import com.pridanix.ktea.common.asyncIO
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The config lambda must set every lateinit field, or reading it here throws
 * UninitializedPropertyAccessException.
 */
fun aliPay(config: AliPayWrapper.() -> Unit) = AliPayWrapper().apply(config).let {
    launchUI {
        val result = asyncIO {
            val aliPay = PayTask(it.activity)
            aliPay.payV2(
                    it.orderInfo,
                    true
            )
        }.await()
        Log.i("alipay", result.toString())
        // Only "9000" reaches onSuccess, and any other or missing status ends in onError.
        when (result["resultStatus"]) {
            //9000 订单支付成功
            "9000" -> {
                it.onSuccess("订单支付成功")
            }
            //8000 正在处理中
            "8000" -> {
                it.onError("订单正在处理中，请稍后")
            }
            //4000 订单支付失败
            "4000" -> {
                it.onError("订单支付失败")
            }
            //5000 重复请求
            "5000" -> {
                it.onError("重复请求, 支付失败")
            }
            //6001 用户中途取消
            "6001" -> {
                it.onError("用户中途取消, 支付失败")
            }
            //6002 网络连接出错
            "6002" -> {
                it.onError("网络连接出错, 支付失败")
            }
            //6004 支付结果未知
            "6004" -> {
                it.onError("支付结果未知, 请稍后")
            }
            else -> it.onError("支付错误, 订单支付失败")
        }
    }
}


fun wechatPay(config: WeChatPayWrapper.() -> Unit) = WeChatPayWrapper().apply(config).let {
    launchIO {
        val api = WXAPIFactory.createWXAPI(it.activity, it.orderInfo.appid)
        // The same appid creates the API, registers the app, and goes into the request.
        api.registerApp(it.orderInfo.appid)
        val request = PayReq().apply {
            appId = it.orderInfo.appid
            partnerId = it.orderInfo.partnerid
            prepayId = it.orderInfo.prepayid
            packageValue = it.orderInfo.packageX
            nonceStr = it.orderInfo.noncestr
            timeStamp = it.orderInfo.timestamp
            sign = it.orderInfo.sign
        }
        try {
            // A false return and an exception lead to the same onError message, and a sent request
            // gives no callback here.
            if (!api.sendReq(request)) {
                launchUI {
                    it.onError("订单支付参数出错, 建议重新下单!")
                }
            }
        } catch (e: Exception) {
            launchUI {
                it.onError("订单支付参数出错, 建议重新下单!")
            }
        }
    }
}
