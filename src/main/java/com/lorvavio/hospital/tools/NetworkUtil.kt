package com.lorvavio.hospital.tools

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /** true when the phone has a network connection up; false without a context. */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
