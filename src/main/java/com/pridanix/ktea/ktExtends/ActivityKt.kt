/*
 * Extension helpers for Android activities, fragments and contexts: reified generics build intents
 * and fetch ViewModels by class, fragment transactions are batched and committed, and dp/px values
 * are converted by screen density. The fragment variants go through the host activity.
 */
package com.pridanix.ktea.ktExtends

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Inline with reified T, so T::class.java resolves at each call site.
 */
inline fun <reified T : Any?> Context.createIntent(): Intent = Intent(this, T::class.java)
inline fun <reified T : Activity?> Context.startActivity() = startActivity(Intent(this, T::class.java))

inline fun <reified T : ViewModel?> FragmentActivity.getViewModel(): T = ViewModelProviders.of(this).get(T::class.java)
/**
 * Scoped to the fragment, unlike the activity-scoped variant above.
 */
inline fun <reified T : ViewModel?> Fragment.getViewModel(): T = ViewModelProviders.of(this).get(T::class.java)
inline fun <reified T : Activity?> Fragment.startActivity() = activity?.startActivity(Intent(activity, T::class.java))

/**
 * All hides and the show run in one transaction; commitAllowingStateLoss still commits after state
 * is saved, but that change may be lost on restore.
 */
fun FragmentActivity.showFragment(fragment: Fragment, vararg hiddens: Fragment) {
    supportFragmentManager.beginTransaction().apply {
        hiddens.forEach { hide(it) }
        show(fragment)
    }.commitAllowingStateLoss()
}

fun FragmentActivity.addFragment(containerViewId: Int, vararg fragments: Fragment) {
    supportFragmentManager.beginTransaction().apply {
        fragments.forEach { add(containerViewId, it) }
    }.commitAllowingStateLoss()
}

// Runs the block on the host activity cast to T, if the fragment is attached
inline fun <reified T : FragmentActivity?> Fragment.activity(runnable: T.() -> Unit) {
    activity?.let { (it as T).runnable() }
}

/**
 * Rounds to nearest: density 1.5 turns 5 dp into 7.5, then 8 px.
 */
fun Context.dp2px(dps: Int): Int = Math.round((dps.toFloat() * resources.displayMetrics.density))
fun Context.px2dp(pxs: Int): Int = Math.round((pxs.toFloat() / resources.displayMetrics.density))
/**
 * Yields 0 when the fragment is detached.
 */
fun Fragment.dp2px(dps: Int): Int = activity?.dp2px(dps) ?: 0
fun Fragment.px2dp(pxs: Int): Int = activity?.px2dp(pxs) ?: 0
