/*
 * Each invocation returns a new, empty MutableLiveData holding a separate list of
 * CommonProblemEntity items.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.CommonProblemEntity

object TestNoticeLiveDataFactory : () -> MutableLiveData<List<CommonProblemEntity>> {
    override fun invoke(): MutableLiveData<List<CommonProblemEntity>> {
        return MutableLiveData()
    }
}
