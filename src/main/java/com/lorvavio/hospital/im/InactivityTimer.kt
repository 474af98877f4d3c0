package com.lorvavio.hospital.im

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Closes the activity when the given number of seconds has run out. */
class InactivityTimer(private val activity: Activity, private val second: Int) {

    private val handler = Handler(Looper.getMainLooper())

    fun onActivity() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (!activity.isFinishing) activity.finish()
        }, second.coerceAtLeast(0) * 1000L)
    }
}
