/*
 * A function object whose every call creates a new MutableLiveData, with no value set, for a
 * nullable AppointmentInfoEntity.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.AppointmentInfoEntity

/**
 * 工厂
 */
internal object NoticeLiveDataFactory : () -> MutableLiveData<AppointmentInfoEntity?> {


    override fun invoke(): MutableLiveData<AppointmentInfoEntity?> {

        return MutableLiveData<AppointmentInfoEntity?>()
    }
}
