/*
 * A function object whose every call creates a new MutableLiveData, with no value set, for a list
 * of ProduceDateEntity values.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.ProduceDateEntity

/**
 * 工厂
 */
internal object ProductDateLiveDataFactory : () -> MutableLiveData<List<ProduceDateEntity>> {


    override fun invoke(): MutableLiveData<List<ProduceDateEntity>> {

        return MutableLiveData<List<ProduceDateEntity>>()
    }
}
