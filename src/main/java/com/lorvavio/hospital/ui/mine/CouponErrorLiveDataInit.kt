/*
 * Factory function object; each call returns a new, empty MutableLiveData of String.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData

//couponErrorLiveData  懒加载
internal object CouponErrorLiveDataInit : () -> MutableLiveData<String> {
    override fun invoke() = MutableLiveData<String>()

}
