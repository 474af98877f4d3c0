/*
 * Each call yields a fresh, empty MutableLiveData for UserDetailEntity; calls never share an
 * instance.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData
import com.lorvavio.hospital.entity.UserDetailEntity

object MineModelUserDetailsLiveData : () -> MutableLiveData<UserDetailEntity> {
    override fun invoke(): MutableLiveData<UserDetailEntity> = MutableLiveData()
}
