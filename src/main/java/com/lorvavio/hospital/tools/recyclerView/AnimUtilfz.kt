package com.lorvavio.hospital.tools.recyclerView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/** Card flip animations. */
class AnimUtilfz {

    /**
     * Flips around the Y axis: hideView turns away in the first half of time, then showView turns
     * in and stays visible.
     */
    fun FlipAnimatorXViewShow(showView: View, hideView: View, time: Long) {
        val out = ObjectAnimator.ofFloat(hideView, "rotationY", 0f, 90f).setDuration(time / 2)
        val into = ObjectAnimator.ofFloat(showView, "rotationY", -90f, 0f).setDuration(time / 2)
        showView.visibility = View.GONE
        hideView.visibility = View.VISIBLE
        out.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                hideView.visibility = View.GONE
                hideView.rotationY = 0f
                showView.visibility = View.VISIBLE
                into.start()
            }
        })
        out.start()
    }
}
