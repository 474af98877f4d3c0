package com.pridanix.ktea.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar

/** A spinner dialog; onCancel runs when the user cancels it with back. */
fun createLoadingDialog(context: Context, onCancel: () -> Unit = {}): Dialog = Dialog(context).apply {
    setContentView(ProgressBar(context))
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    setCanceledOnTouchOutside(false)
    setOnCancelListener { onCancel() }
}

/** A focusable pop-up of this view, as wide as the screen and reaching down to its bottom. */
fun View.createMatchHeightPopWindow(): PopupWindow =
        PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            setBackgroundDrawable(ColorDrawable(0x66000000))
            isOutsideTouchable = true
        }

/** Shows the pop-up below the target view. */
fun PopupWindow.showDown(targetView: View) = showAsDropDown(targetView)
