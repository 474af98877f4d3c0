package com.pridanix.ktea.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.pridanix.ktea.Settings
import com.pridanix.ktea.common.createLoadingDialog
import com.pridanix.ktea.common.delayUI
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import me.jessyan.autosize.internal.CustomAdapt

/**
 * Activity base: joins Settings.activityStack while it lives, calls [initData] once the content is set
 * (after onCreate), answers a [TokenLose] on the bus with [tokenLoseDoing], and shows a counted loading dialog.
 */
abstract class BaseActivity : AppCompatActivity(), CustomAdapt {

    protected val disposables by lazy { CompositeDisposable() }

    /** Coroutine jobs the screen starts; the screen cancels them itself. */
    val jobs = mutableListOf<Job>()

    /**
     * Counts showLoading calls not yet matched by dismissLoading; the dialog closes only when this drops to zero.
     */
    @Volatile
    private var showLoadingTimes = 0
    private val loadingProgress by lazy { createLoadingDialog(this) { showLoadingTimes = 0 } }
    protected var loadingMilliSeconds = 0L

    abstract fun initData()

    /** What to do when the server says the token is lost; nothing by default. */
    open fun tokenLoseDoing() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Settings.activityStack()?.add(this)
        disposables.add(RxBus.BUS.toObservable(TokenLose::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tokenLoseDoing() })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initData()
    }

    fun showLoading() {
        showLoadingTimes++
        if (!loadingProgress.isShowing) loadingProgress.show()
    }

    fun dismissLoading() {
        if (showLoadingTimes > 0) showLoadingTimes--
        if (showLoadingTimes == 0 && loadingProgress.isShowing)
            delayUI(loadingMilliSeconds) { if (showLoadingTimes == 0 && loadingProgress.isShowing) loadingProgress.dismiss() }
    }

    override fun onDestroy() {
        disposables.clear()
        if (loadingProgress.isShowing) loadingProgress.dismiss()
        Settings.activityStack()?.remove(this)
        super.onDestroy()
    }

    override fun getSizeInDp(): Float = 375f

    override fun isBaseOnWidth(): Boolean = true
}
