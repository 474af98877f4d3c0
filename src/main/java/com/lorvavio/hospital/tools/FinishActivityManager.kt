package com.lorvavio.hospital.tools

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the activities of a flow (e.g. the identity check) so that they can all be closed at once.
 */
class FinishActivityManager private constructor() {
    private val activities = mutableListOf<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        activities.removeAll { it.get() == null }
        activities.add(WeakReference(activity))
    }

    /** Finishes every kept activity that is not finishing yet, and forgets them all. */
    fun finishAllActivity() {
        for (ref in activities) {
            val activity = ref.get() ?: continue
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    companion object {
        private val MANAGER = FinishActivityManager()

        @JvmStatic
        fun getManager() = MANAGER
    }
}
