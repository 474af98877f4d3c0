/*
 * Factory function object; each invoke builds a fresh MutableLiveData for a CouponListEntity list,
 * with no value set yet.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.CouponListEntity

internal object CouponListLiveDataInit : () -> MutableLiveData<List<CouponListEntity>> {

    override fun invoke() = MutableLiveData<List<CouponListEntity>>()
}
