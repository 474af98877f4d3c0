/*
 * Each invocation returns a new, empty MutableLiveData for lists of common-problem entities.
 */
package com.lorvavio.hospital.ui.order

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.CommonProblemEntity

private object CommonProblemLiveDataInit : () -> MutableLiveData<List<CommonProblemEntity>> {

    override fun invoke() = MutableLiveData<List<CommonProblemEntity>>()
}
