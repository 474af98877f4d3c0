/*
 * Every call builds a separate, empty MutableLiveData meant for lists of appointment date
 * entities.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.AppointmentDateEntity

private object DateLiveDataInit : () -> MutableLiveData<List<AppointmentDateEntity>> {

    override fun invoke() = MutableLiveData<List<AppointmentDateEntity>>()
}
