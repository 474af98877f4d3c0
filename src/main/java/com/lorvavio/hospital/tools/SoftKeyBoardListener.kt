package com.lorvavio.hospital.tools

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Tells when the soft keyboard comes up or goes away, by watching the visible height of the
 * activity's window: a drop of more than 200 px is the keyboard showing, a rise back its hiding.
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView: View = activity.window.decorView
    private var rootViewVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.height()
            when {
                rootViewVisibleHeight == 0 -> rootViewVisibleHeight = visibleHeight
                rootViewVisibleHeight - visibleHeight > 200 -> {
                    listener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                }
                visibleHeight - rootViewVisibleHeight > 200 -> {
                    listener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                }
            }
        }
    }

    interface OnSoftKeyBoardChangeListener {
        /** The keyboard came up; height is how much of the window it covers. */
        fun keyBoardShow(height: Int)

        /** The keyboard went away; height is how much of the window it had covered. */
        fun keyBoardHide(height: Int)
    }

    companion object {
        @JvmStatic
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}
