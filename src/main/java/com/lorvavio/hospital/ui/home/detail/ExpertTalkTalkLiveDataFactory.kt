/*
 * Produces a new, empty MutableLiveData for a DetailTalkEntity each time it is called.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.DetailTalkEntity

private object ExpertTalkTalkLiveDataFactory : () -> MutableLiveData<DetailTalkEntity> {
    override fun invoke() = MutableLiveData<DetailTalkEntity>()
}
