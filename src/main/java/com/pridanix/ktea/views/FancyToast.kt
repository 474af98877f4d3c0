package com.pridanix.ktea.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/** A toast whose background colour tells its type. */
object FancyToast {
    const val SUCCESS = 1
    const val WARNING = 2
    const val ERROR = 3
    const val INFO = 4
    const val DEFAULT = 5
    const val CONFUSING = 6

    private fun colorOf(type: Int) = when (type) {
        SUCCESS -> 0xFF2E7D32.toInt()
        WARNING -> 0xFFE65100.toInt()
        ERROR -> 0xFFC62828.toInt()
        INFO -> 0xFF1565C0.toInt()
        CONFUSING -> 0xFF6A1B9A.toInt()
        else -> 0xFF424242.toInt()
    }

    @JvmStatic
    @JvmOverloads
    fun makeText(context: Context, message: CharSequence?, duration: Int, type: Int, androidIcon: Boolean = true): Toast =
            Toast.makeText(context, message, duration).apply {
                val density = context.resources.displayMetrics.density
                @Suppress("DEPRECATION")
                view = TextView(context).apply {
                    text = message
                    setTextColor(Color.WHITE)
                    gravity = Gravity.CENTER
                    val padH = (16 * density).toInt()
                    val padV = (10 * density).toInt()
                    setPadding(padH, padV, padH, padV)
                    background = GradientDrawable().apply {
                        setColor(colorOf(type))
                        cornerRadius = 8 * density
                    }
                }
            }
}
