/*
 * Each invocation returns a new, empty MutableLiveData holding a list of HomeExpertTalkEntity
 * items.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.HomeExpertTalkEntity

object TalkLiveDataFactory : () -> MutableLiveData<List<HomeExpertTalkEntity>> {
    override fun invoke(): MutableLiveData<List<HomeExpertTalkEntity>> {
        return MutableLiveData()
    }
}
