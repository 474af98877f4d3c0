/*
 * Supplies a new, empty MutableLiveData for HomeActiveEntity lists each time the object is
 * invoked.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HomeActiveEntity

object ActiveLiveDataFactory : () -> MutableLiveData<List<HomeActiveEntity>>{
    override fun invoke() = MutableLiveData<List<HomeActiveEntity>>()
}
