/*
 * Supplies a fresh, empty MutableLiveData for a list of UpdateVipEntity each time it is invoked.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.UpdateVipEntity

internal object UpdateVipModelUpdateLiveDataFactory : () -> MutableLiveData<List<UpdateVipEntity>> {
    override fun invoke() = MutableLiveData<List<UpdateVipEntity>>()
}
