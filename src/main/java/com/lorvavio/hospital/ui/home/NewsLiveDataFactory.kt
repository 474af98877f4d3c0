/*
 * Each invocation returns a new, empty MutableLiveData holding a list of HomeNewsEntity.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.HomeNewsEntity

object NewsLiveDataFactory : () -> MutableLiveData<List<HomeNewsEntity>> {
    override fun invoke(): MutableLiveData<List<HomeNewsEntity>> {
        return MutableLiveData()
    }
}
