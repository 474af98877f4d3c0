/*
 * Supplies a new, empty MutableLiveData for HomeBusinessEntity lists each time the object is
 * invoked.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.HomeBusinessEntity

object BusinessLiveDataFactory : () -> MutableLiveData<List<HomeBusinessEntity>>{
    override fun invoke() = MutableLiveData<List<HomeBusinessEntity>>()
}
