package com.lorvavio.hospital.tools

import android.content.Context
import android.content.pm.PackageManager

object MobileUtil {

    /** The app's versionName, e.g. "1.0.0"; "" when the package cannot be read. */
    @JvmStatic
    fun getLocalVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
