/*
 * Supplies a fresh, empty MutableLiveData for a list of UpdateVipPrivilegeEntity whenever it is
 * invoked as a function.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity

internal object UpdateVipModelVipPrivilegeByIdsLiveDataFactory : () -> MutableLiveData<List<UpdateVipPrivilegeEntity>> {
    override fun invoke() = MutableLiveData<List<UpdateVipPrivilegeEntity>>()
}
