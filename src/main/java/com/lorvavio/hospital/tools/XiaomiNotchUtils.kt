package com.lorvavio.hospital.tools

import android.view.Window

object XiaomiNotchUtils {
    /** MIUI's flags that let a window draw into the notch area, in portrait and landscape. */
    private const val FLAG_NOTCH_IMMERSIVE = 0x00000100 or 0x00000200 or 0x00000400

    /** Asks MIUI (before Android P's cutout mode) to lay the window out under the notch; elsewhere nothing happens. */
    fun setFullScreenWindowLayoutInDisplayCutout(window: Window) {
        try {
            Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType).invoke(window, FLAG_NOTCH_IMMERSIVE)
        } catch (e: Exception) {
            // not MIUI
        }
    }
}
