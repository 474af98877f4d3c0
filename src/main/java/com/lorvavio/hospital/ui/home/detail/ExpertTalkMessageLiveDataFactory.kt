/*
 * Supplies a new, empty MutableLiveData holding a mutable list of DetailReplayEntity on every
 * invocation.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.DetailReplayEntity

private object ExpertTalkMessageLiveDataFactory : () -> MutableLiveData<MutableList<DetailReplayEntity>> {
    override fun invoke() = MutableLiveData<MutableList<DetailReplayEntity>>()
}
