/*
 * Each call returns a new, empty MutableLiveData holding strings.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData

object MineModelUploadPicLiveData : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
