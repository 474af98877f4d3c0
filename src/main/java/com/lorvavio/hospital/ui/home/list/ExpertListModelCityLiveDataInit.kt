/*
 * Supplies a fresh, empty MutableLiveData for city name and id pairs each time it is invoked.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData

import kotlin.jvm.functions.Function0

internal object ExpertListModelCityLiveDataInit : Function0<MutableLiveData<List<Pair<String, Int>>>> {
    override fun invoke(): MutableLiveData<List<Pair<String, Int>>> =
            MutableLiveData()
}
