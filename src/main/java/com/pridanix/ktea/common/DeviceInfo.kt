package com.pridanix.ktea.common

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceInfo {
    /** The device's ANDROID_ID, or "" where the platform gives none. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
