/*
 * Supplies a new empty MutableLiveData of String on every invocation.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

object ErrorIncludeCityLiveDataFactory: () -> MutableLiveData<String> {
    override fun invoke() = MutableLiveData<String>()
}
