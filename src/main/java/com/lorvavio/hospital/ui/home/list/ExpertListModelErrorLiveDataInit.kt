/*
 * Creates a new MutableLiveData for error message strings, with no value set, on every invoke.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData

import kotlin.jvm.functions.Function0

internal object ExpertListModelErrorLiveDataInit : Function0<MutableLiveData<String>> {
    override fun invoke(): MutableLiveData<String> =
            MutableLiveData()
}
