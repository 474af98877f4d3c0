package com.lorvavio.hospital.tools

import android.app.Activity

/**
 * Keeps the activities of a flow (e.g. the identity check) so that they can all be closed at once.
 */
class FinishActivityManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Finishes every kept activity that is not finishing yet, and forgets them all. */
    fun finishAllActivity() {
        for (activity in activities) {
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
