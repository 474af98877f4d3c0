/*
 * Creates a fresh, empty MutableLiveData of String each time it is invoked.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData

private object ExpertTalkLikeLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke() = MutableLiveData<String>()
}
