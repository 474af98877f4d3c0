/*
 * Every invocation creates a new, empty MutableLiveData of String.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

private object ErrorLiveDataInit : () -> MutableLiveData<String> {

    override fun invoke() = MutableLiveData<String>()
}
