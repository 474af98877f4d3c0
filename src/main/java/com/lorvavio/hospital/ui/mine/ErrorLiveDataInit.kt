/*
 * Each invoke returns a new MutableLiveData of String holding no value.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData

internal object ErrorLiveDataInit : () -> MutableLiveData<String> {
    override fun invoke() = MutableLiveData<String>()

}
