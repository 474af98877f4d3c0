/*
 * Extension helpers that shorten common UI chores: intent creation and launch, view model lookup,
 * fragment add/show/hide transactions and dp/px conversion. Fragments are first added to a
 * container with the add helpers, and later switched by showing one and hiding the others. Every
 * transaction uses commitAllowingStateLoss, so it does not throw after the state is saved, but the
 * change may be lost if the activity is recreated. The Fragment-side helpers go through the host
 * activity and either do nothing or return 0 when the fragment is detached.
 */
package com.lorvavio.hospital.base

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import java.io.Serializable

/*
    fragment的简化
 */

private inline fun <reified T> Context.createIntent() = Intent(this, T::class.java)

private inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

// 返回一个启动 T 的函数, value 以 F 的类名为 key 放入 intent
private inline fun <reified T : Activity, reified F> Context.startActivity(value: F): () -> Unit = {
    val intent = Intent()
    intent.putExtra(F::class.java.name, value as Serializable)
    intent.setClass(this, T::class.java)
    startActivity(intent)
}

/**
 * The model is scoped to the activity, so all its fragments share the same instance.
 */
private inline fun <reified T : ViewModel> FragmentActivity.getViewModel(): T =
    ViewModelProviders.of(this).get(T::class.java)

/**
 * The model is scoped to this fragment alone, not shared with the activity.
 */
private inline fun <reified T : ViewModel> Fragment.getViewModel(): T =
    ViewModelProviders.of(this).get(T::class.java)

/**
 * Yields null and starts nothing when the fragment is not attached.
 */
private inline fun <reified T : Activity> Fragment.startActivity() = activity?.let {
    it.startActivity(Intent(it, T::class.java))
}

/**
 * Each fragment must already be added; listing the shown fragment among the hidden ones still
 * leaves it shown, since show runs last.
 */
fun FragmentActivity.showFragment(fragment: Fragment, vararg hiddens: Fragment) {
    val transaction = supportFragmentManager.beginTransaction()
    hiddens.forEach {
        transaction.hide(it)
    }
    transaction.show(fragment)
    transaction.commitAllowingStateLoss()
}

fun FragmentActivity.showFragmenta(containerViewId: Int, fragment: Fragment, vararg hiddens: Fragment) {
    val transaction = supportFragmentManager.beginTransaction()
    hiddens.forEach {
        transaction.hide(it)
    }
    transaction.show(fragment)
    transaction.commitAllowingStateLoss()
}



/**
 * All fragments go in one transaction, so they appear together.
 */
fun FragmentActivity.addFragments(containerViewId: Int, vararg fragments: Fragment) {
    val transaction = supportFragmentManager.beginTransaction()
    fragments.forEach {
        transaction.add(containerViewId, it)
    }
    transaction.commitAllowingStateLoss()
}

fun FragmentActivity.addFragment(containerViewId: Int, fragment: Fragment) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.add(containerViewId, fragment)
    transaction.commitAllowingStateLoss()
}

private inline fun <reified T : FragmentActivity> Fragment.activity(runnable: T.() -> Unit) {
    activity?.apply {
        // The host must be a T, or the cast throws.
        runnable(this as T)
    }
}

//dp转px
fun Context.dp2px(dps: Int): Int {
    val scale = resources.displayMetrics.density
    // At density 1.5, 3 dp is 4.5 and rounds to 5 px.
    return Math.round(dps.toFloat() * scale)
}

//px转dp
fun Context.px2dp(pxs: Int): Int {
    val scale = resources.displayMetrics.density
    // At density 1.5, 5 px is about 3.33 and rounds to 3 dp, so a round trip can drift.
    return Math.round(pxs.toFloat() / scale)
}

fun Fragment.dp2px(dps: Int): Int = activity?.dp2px(dps) ?: 0
fun Fragment.px2dp(pxs: Int): Int = activity?.px2dp(pxs) ?: 0
