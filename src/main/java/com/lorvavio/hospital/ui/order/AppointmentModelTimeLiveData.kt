/*
 * Supplies a factory that returns a new, empty MutableLiveData for the appointment time list on
 * each call.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.AppointmentTimeEntity

/** 创建预约时间列表的 LiveData  */
internal val appointmentTimeLiveData = object :(() -> MutableLiveData<List<AppointmentTimeEntity>>) {
    override fun invoke(): MutableLiveData<List<AppointmentTimeEntity>> {
        return MutableLiveData()
    }
}
