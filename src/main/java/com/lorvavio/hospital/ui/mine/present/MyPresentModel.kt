/*
 * Publishes a generated list of 4 presents through presentLiveData by setting value directly, so
 * callers must be on the main thread; type 1 uses nextPresentList, any other type
 * nextPresentList2.
 */
package com.lorvavio.hospital.ui.mine.present

import android.arch.lifecycle.MutableLiveData

import com.lorvavio.hospital.entity.PresentEntity
import com.lorvavio.hospital.moke.Generator
import com.pridanix.ktea.base.BaseViewModel

class MyPresentModel: BaseViewModel() {

    val presentLiveData by lazy { MutableLiveData<List<PresentEntity>>() }

    fun getPresentlList(type: Int) {
        if (type == 1) {
            presentLiveData.value = Generator.nextPresentList(4)
        } else {
            presentLiveData.value = Generator.nextPresentList2(4)
        }
    }

}
