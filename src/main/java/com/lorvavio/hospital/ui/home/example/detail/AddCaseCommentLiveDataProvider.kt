/*
 * Each invocation returns a new, empty MutableLiveData holding a String value.
 */
package com.lorvavio.hospital.ui.home.example.detail

import android.arch.lifecycle.MutableLiveData

internal object AddCaseCommentLiveDataProvider : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
