/*
 * Creates a fresh MutableLiveData of String each time it is invoked.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData

object SaveErrorLiveDataFactory: ()-> MutableLiveData<String> {
    override fun invoke() = MutableLiveData<String>()
}
