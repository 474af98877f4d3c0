/*
 * A function object whose every call creates a new MutableLiveData, with no value set, for a list
 * of ProduceTimeEntity values.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.ProduceTimeEntity

/**
 * 工厂
 */
internal object ProductTimeLiveDataFactory : () -> MutableLiveData<List<ProduceTimeEntity>> {


    override fun invoke(): MutableLiveData<List<ProduceTimeEntity>> {

        return MutableLiveData<List<ProduceTimeEntity>>()
    }
}
