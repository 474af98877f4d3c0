/*
 * Each invocation returns a new, empty MutableLiveData holding a list of HomeActiveEntity items.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.HomeActiveEntity

object ServiceLiveDataFactory: () -> MutableLiveData<List<HomeActiveEntity>> {
    override fun invoke(): MutableLiveData<List<HomeActiveEntity>> {
        return MutableLiveData()
    }
}
