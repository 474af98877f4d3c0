/*
 * A base fragment that shows and hides loading through its host BaseActivity and calls initData
 * once its view exists. It fixes screen adaptation to a 375dp width basis, and subclasses can hold
 * RxJava subscriptions in disposables.
 */
package com.pridanix.ktea.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import io.reactivex.disposables.CompositeDisposable

import me.jessyan.autosize.internal.CustomAdapt

/**
 * @Description: fragment基类
 *
 */
abstract class LoadingFragment : Fragment(), CustomAdapt{

    protected val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * If the fragment is detached, activity is null and nothing happens; a host that is not a
     * BaseActivity throws ClassCastException.
     */
    fun showLoading() {
        activity?.let {
            (it as BaseActivity).showLoading()
        }
    }

    fun dismissLoading() {
        activity?.let {
            (it as BaseActivity).dismissLoading()
        }
    }

    abstract fun initData()

    /** The fragment's view; throws IllegalStateException while there is none (the later support library's requireView). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // initData runs after the view is created, so requireView works inside it.
        initData()
    }

    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }
}
