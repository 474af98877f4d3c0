/*
 * Fetches coupon lists from the server and publishes each result, or an error message, through
 * LiveData. Each of the three methods follows the same path. It stores the current token in
 * RequestData and picks a response style from Settings. It builds a POST NetWrapper with a JSON
 * body and callbacks, starts it with launchIO and adds the returned Job to the inherited jobs
 * collection. All three methods write into the same couponLiveData and errorLiveData, so observers
 * see whichever response is delivered last.
 */
package com.lorvavio.hospital.ui.mine.coupon

import android.arch.lifecycle.MutableLiveData
import android.util.Log

import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.CouponEntity
import com.pridanix.ktea.Settings
import com.pridanix.ktea.base.BaseViewModel
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper
import com.pridanix.ktea.net.http.RequestData

import kotlinx.coroutines.Job

/**
 * Observers read results only from the two LiveData fields. Each method call returns before its
 * network request finishes.
 */
class CouponFragModel : BaseViewModel() {
    //我的优惠券
    val couponLiveData by lazy { MutableLiveData<List<CouponEntity>>() }
    //错误
    val errorLiveData by lazy { MutableLiveData<String>() }


    /**
     * 获取所有订单列表
     */
    fun getCouponAllList(pageSize:Int,pageNum:Int) {
        // The token is copied into the shared RequestData before any branch runs, and each branch
        // copies it again right before building its wrapper.
        RequestData.token = Token.getToken()
        val job: Job

        // The array style is checked first, so when Settings returns both an array style and an
        // object style, the array style is used.
        if (Settings.arrayStyle() != null) {
            Log.d("httpBaseList", "3")
            //数组类型的json
            val style = Settings.arrayStyle()
            RequestData.token = Token.getToken()
            // Settings.arrayStyle() is read a second time here, so this throw happens only if that
            // second read returns null.
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<CouponEntity>>().apply {
                url = "appointment/list"
                method = Method.POST
                // The body holds only pageSize and pageNum, passed through DecodeMap1.getParamJava
                // and then serialized by toJsonString.
                body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize,"pageNum" to pageNum)))
                // A successful response replaces the whole list in couponLiveData rather than
                // appending a page to it.
                onSuccess =  { couponLiveData.value = it }
                onError =  { errorLiveData.value = it  }
            }
            // launchIO returns the Job right away, and the request runs in that coroutine.
            job = launchIO { wrapper.request(style) }
        } else if (Settings.objectStyle() != null) {
            // This branch is reached only when arrayStyle() returned null and objectStyle() did
            // not.
            Log.d("httpBaseList", "2")
            val style = Settings.objectStyle()
            RequestData.token = Token.getToken()
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<CouponEntity>>().apply {
                url = "appointment/list"
                method = Method.POST
                body =  toJsonString(DecodeMap1.getParamJava(mutableMapOf("pageSize" to pageSize,"pageNum" to pageNum)))
                onSuccess = { couponLiveData.value = it }
                onError =  { errorLiveData.value = it  }
            }
            job = launchIO { wrapper.request(style) }
        } else {
            Log.d("httpBaseList", "1")
            // When neither style is configured, the exception goes straight to the caller. No
            // request is started, no Job is recorded and errorLiveData is not touched.
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        // This line runs only after one of the two request branches has assigned job.
        jobs += job
    }


    /**
     * 获取优惠券列表
     */
    fun getReserveStateList(useStatus:Int,pageSize:Int,pageNum:Int) {
        RequestData.token = Token.getToken()
        // coupType is always 4 here. For example, useStatus 0, pageNum 2 and pageSize 10 send
        // coupType 4, useStatus 0, pageNum 2 and pageSize 10.
        var coupType = 4
        val job: Job

        if (Settings.arrayStyle() != null) {
            Log.d("httpBaseList", "3")
            //数组类型的json
            val style = Settings.arrayStyle()
            RequestData.token = Token.getToken()
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<CouponEntity>>().apply {
                // This is a different endpoint from getCouponAllList, but the result lands in the
                // same couponLiveData.
                url = "coupons/findCouponsListByUserId"
                method = Method.POST
                body = toJsonString(DecodeMap1.getParamJava(mutableMapOf("coupType" to coupType,"useStatus" to useStatus,
                    "pageNum" to pageNum,"pageSize" to pageSize)))
                onSuccess =  { couponLiveData.value = it }
                onError =  { errorLiveData.value = it  }
            }
            job = launchIO { wrapper.request(style) }
        } else if (Settings.objectStyle() != null) {
            Log.d("httpBaseList", "2")
            val style = Settings.objectStyle()
            RequestData.token = Token.getToken()
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<CouponEntity>>().apply {
                url = "coupons/findCouponsListByUserId"
                method = Method.POST
                body =  toJsonString(DecodeMap1.getParamJava(mutableMapOf("coupType" to coupType,"useStatus" to useStatus,
                    "pageNum" to pageNum,"pageSize" to pageSize)))
                onSuccess = { couponLiveData.value = it }
                onError =  { errorLiveData.value = it  }
            }
            job = launchIO { wrapper.request(style) }
        } else {
            Log.d("httpBaseList", "1")
            // As in getCouponAllList, a missing style throws before any network call is made.
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        jobs += job
    }

    /**
     * 使用优惠券
     *@param coupType 使用优惠券的类型
     *@param price 使用优惠券类型的价格
     */
    fun getUseCouponList(coupType:Int,price:String) {
        RequestData.token = Token.getToken()
        // The query is fixed to useStatus 1, page 1 and a page size of 1000, so only the first
        // 1000 records the server returns for that page are delivered.
        var useStatus = 1   //优惠券状态
        var pageNum = 1   //当前页码
        var pageSize = 1000  //页面显示记录数
        val job: Job

        if (Settings.arrayStyle() != null) {
            Log.d("httpBaseList", "3")
            //数组类型的json
            val style = Settings.arrayStyle()
            RequestData.token = Token.getToken()
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<CouponEntity>>().apply {
                // This uses the same endpoint as getReserveStateList, but takes coupType from the
                // caller and adds price, which is sent as the given string without parsing.
                url = "coupons/findCouponsListByUserId"
                method = Method.POST
                body = toJsonString(DecodeMap1.getParamJava(
                    mutableMapOf(
                        "price" to price,
                        "useStatus" to useStatus,
                        "pageNum" to pageNum,
                        "pageSize" to pageSize,
                        "coupType" to coupType
                    )
                ))
                // Results overwrite any list previously loaded by the other two methods.
                onSuccess =  { couponLiveData.value = it }
                onError =  { errorLiveData.value = it  }
            }
            job = launchIO { wrapper.request(style) }
        } else if (Settings.objectStyle() != null) {
            Log.d("httpBaseList", "2")
            val style = Settings.objectStyle()
            RequestData.token = Token.getToken()
            if (style == null) {
                throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
            }
            val wrapper = NetWrapper<List<CouponEntity>>().apply {
                url = "coupons/findCouponsListByUserId"
                method = Method.POST
                body =  toJsonString(DecodeMap1.getParamJava(
                    mutableMapOf(
                        "price" to price,
                        "useStatus" to useStatus,
                        "pageNum" to pageNum,
                        "pageSize" to pageSize,
                        "coupType" to coupType
                    )
                ))
                onSuccess = { couponLiveData.value = it }
                onError =  { errorLiveData.value = it  }
            }
            job = launchIO { wrapper.request(style) }
        } else {
            Log.d("httpBaseList", "1")
            throw IllegalArgumentException("http请求解析成指定的实体类必须指定JsonStyle!!!")
        }
        // The Job is recorded only when a request was actually launched.
        jobs += job
    }

}
