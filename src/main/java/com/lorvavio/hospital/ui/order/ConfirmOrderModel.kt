/*
 * Order confirmation and coupon checks are sent through the shared HTTP helpers, and each result
 * is published to LiveData for the screen to observe. Each request turns its parameters into a
 * map, signs or encodes it with a DecodeMap1 call, and serialises it with toJsonString. Each
 * success updates its own LiveData, but every failure writes its message to the one errorLiveData.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.CouponsIsUse
import com.lorvavio.hospital.entity.TakeOrderEntity
import com.lorvavio.hospital.tools.ConvertMapUtils
import com.lorvavio.hospital.tools.httpBaseBody
import com.lorvavio.hospital.tools.httpBaseObjectBody
import com.lorvavio.hospital.ui.mine.coupon.UserCouponEntity
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1

import java.security.NoSuchAlgorithmException

class ConfirmOrderModel : BaseViewModel() {

    /**
     * All four requests send their error messages here, so an observer cannot tell which call
     * failed.
     */
    val errorLiveData by lazy { MutableLiveData<String>() }
    val orderLiveData by lazy { MutableLiveData<Pair<String,Double>>() }
    val orderNewLiveData by lazy { MutableLiveData<CreateOrderResponse>() }

    val couponIsUseLiveData by lazy { MutableLiveData<CouponsIsUse>() }
    val useCouponsLiveData by lazy { MutableLiveData<UserCouponEntity>() }

    /**
     * The entity is flattened with object2Map and prepared with getParamNet rather than
     * getParamJava, and it posts to a full URL instead of a relative path.
     */
    fun createOrder(orderEntity: TakeOrderEntity) = httpBaseObjectBody<CreateOrderResponse>("https://api.shop.example/orderlist/create",toJsonString(DecodeMap1.getParamNet(ConvertMapUtils.object2Map(orderEntity))),{
        // The response data is serialised with fastjson and parsed again, which turns whatever
        // type it holds into a CreateOrderResponse.
        val json = com.alibaba.fastjson.JSON.toJSONString(it.data)
        val order = com.alibaba.fastjson.JSON.parseObject(json, CreateOrderResponse::class.java)
        orderNewLiveData.value = order
    }, {
        errorLiveData.value = it
    })

    /**
     * 查詢是否有可使用的優惠券
     */
    fun queryHasCoupon(price: Double) = httpBaseBody<CouponsIsUse>("coupons/findIsUseCouponByUserId", toJsonString(DecodeMap1.getParamJava(mutableMapOf(
            "price" to "$price"))), {
        // The price is sent as its string form, so 12.5 becomes "12.5".
        couponIsUseLiveData.value = it
    }, {
        errorLiveData.value = it
    })

    /**
     * 使用優惠券
     */
    @Throws(NoSuchAlgorithmException::class)
    fun useCoupons(productNo:String,userCoupids:String,giftUserCoupids: String,giftUseProportion: Double,specialistId: String,price: String) = httpBaseBody<UserCouponEntity>("coupons/useCoupons", toJsonString(DecodeMap1.getParamJava(mutableMapOf(
            "code" to productNo,
            "userCoupids" to userCoupids,
            "giftUserCoupids" to giftUserCoupids,
            "giftUseProportion" to giftUseProportion,
            "specialistId" to specialistId,
            "price" to price,
            "flag" to 2))), {
        // This overload sends productNo under the key "code", and both overloads always send flag
        // 2.
        useCouponsLiveData.value = it
    }, {
        errorLiveData.value = it
    })

    /**
     * 使用優惠券
     */
    @Throws(NoSuchAlgorithmException::class)
    fun useCoupons(userCoupids:String,giftUserCoupids: String,giftUseProportion: Double,specialistId: String,price: String) {
        val map = mutableMapOf(
                "userCoupids" to userCoupids,
                "giftUserCoupids" to giftUserCoupids,
                "giftUseProportion" to giftUseProportion,
                "specialistId" to specialistId,
                "price" to price,
                "flag" to 2)
        DecodeMap1.removeNullEntry(map)
        // This request omits "code" and posts its result to the same useCouponsLiveData as the
        // other overload.
        httpBaseBody<UserCouponEntity>("coupons/useCoupons", toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                "userCoupids" to userCoupids,
                "giftUserCoupids" to giftUserCoupids,
                "giftUseProportion" to giftUseProportion,
                "specialistId" to specialistId,
                "price" to price,
                "flag" to 2))), {
            useCouponsLiveData.value = it
        }, {
            errorLiveData.value = it
        })
    }
}
