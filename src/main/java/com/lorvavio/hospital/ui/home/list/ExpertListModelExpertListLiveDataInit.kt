/*
 * Builds a new MutableLiveData for a list of HomeExpertEntity items each time it is invoked; it
 * holds no value until one is assigned.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.HomeExpertEntity

import kotlin.jvm.functions.Function0

internal object ExpertListModelExpertListLiveDataInit : Function0<MutableLiveData<List<HomeExpertEntity>>> {
    override fun invoke(): MutableLiveData<List<HomeExpertEntity>> =
            MutableLiveData()
}
