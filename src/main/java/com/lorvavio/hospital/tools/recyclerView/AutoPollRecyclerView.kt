/*
 * start posts task on the view's queue; each run scrolls 2 px on each axis and re-posts itself
 * every 16 ms while running is true. stop clears the flag and removes the pending run, and
 * detaching from the window calls stop.
 */
package com.lorvavio.hospital.tools.recyclerView

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/** A RecyclerView that, once started, keeps scrolling its rows upward a little at a time. */
class AutoPollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var running = false

    private val task = object : Runnable {
        override fun run() {
            if (running) {
                scrollBy(2, 2)
                postDelayed(this, DELAY)
            }
        }
    }

    fun start() {
        // Stopping first removes a pending run, so a second start never leaves two loops posting.
        if (running) stop()
        running = true
        postDelayed(task, DELAY)
    }

    fun stop() {
        running = false
        removeCallbacks(task)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DELAY = 16L
    }
}
