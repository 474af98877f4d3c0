package com.lorvavio.hospital.tools

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    /**
     * Colours the status bar.
     * @param boolean true lets the content reach under a transparent status bar (color is then not used)
     * @param isStatusView true draws the status bar's icons dark, for a light colour
     * @param color the colour resource of the bar
     */
    fun setStatusColor(activity: Activity, boolean: Boolean, isStatusView: Boolean, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = window.decorView.systemUiVisibility
        if (boolean) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = 0
        } else {
            window.statusBarColor = ContextCompat.getColor(activity, color)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (isStatusView) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }
}
