package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData

/**
 * Returns a new, empty MutableLiveData that receives follow results.
 */
object FollowLiveDataFactory : () -> MutableLiveData<String> {

    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData()
    }
}
