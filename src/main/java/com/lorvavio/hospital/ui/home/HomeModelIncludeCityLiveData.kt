/*
 * Each invoke() returns a new, empty MutableLiveData holding a nullable String.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

object HomeModelIncludeCityLiveData : () -> MutableLiveData<String?> {
    override fun invoke(): MutableLiveData<String?> = MutableLiveData()
}
