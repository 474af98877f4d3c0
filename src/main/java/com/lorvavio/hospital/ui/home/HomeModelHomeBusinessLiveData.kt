/*
 * Singleton factory: each invoke() returns a new, empty MutableLiveData for a nullable
 * HomeBusinessTopEntity list.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.HomeBusinessTopEntity

object HomeModelHomeBusinessLiveData : () -> MutableLiveData<List<HomeBusinessTopEntity>?> {
    override fun invoke(): MutableLiveData<List<HomeBusinessTopEntity>?> = MutableLiveData()
}
