/*
 * Singleton function object that returns a new, empty MutableLiveData of string–int pairs on every
 * call.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.MutableLiveData

private object LevelLiveDataInitializer: () -> MutableLiveData<List<Pair<String, Int>>> {
    override fun invoke(): MutableLiveData<List<Pair<String, Int>>> {
        return MutableLiveData<List<Pair<String, Int>>>()
    }
}
