/*
 * Keeps a coupon list in LiveData for observers and fills it with three default CouponEntity
 * instances.
 */
package com.lorvavio.hospital.ui.mine.coupon

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.CouponEntity
import com.pridanix.ktea.base.BaseViewModel

class CouponModel : BaseViewModel(){

    val couponLiveData:MutableLiveData<List<CouponEntity>> by lazy { MutableLiveData<List<CouponEntity>>() }

    /**
     * Assigns value directly, so call this from the main thread.
     */
    fun getCouponList(){
        couponLiveData.value = ArrayList<CouponEntity>().apply {
            for (i in 0 until 3){
                add(CouponEntity())
            }
        }
    }
}
