package com.lorvavio.hospital.tools.notification

import android.app.Activity
import android.app.AlertDialog
import android.support.v4.app.NotificationManagerCompat
import com.lorvavio.hospital.tools.NotificationsUtils

object NotificationUtil {

    interface OnNextLitener {
        fun onNext()
    }

    /**
     * Goes on at once when the app may show notifications; otherwise asks the user to turn them on first,
     * and goes on whichever button is pressed.
     */
    fun OpenNotificationSetting(activity: Activity, listener: OnNextLitener) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            listener.onNext()
            return
        }
        AlertDialog.Builder(activity)
                .setMessage("为了能为您提供更好的服务, 请打开通知权限.")
                .setPositiveButton("去设置") { _, _ ->
                    NotificationsUtils.openPush(activity)
                    listener.onNext()
                }
                .setNegativeButton("取消") { _, _ -> listener.onNext() }
                .setCancelable(false)
                .show()
    }
}
