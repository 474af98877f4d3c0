/*
 * Kotlin extension functions that attach click, text-change and keyboard-action callbacks to
 * Android views. Apart from the plain onclick, each one builds an RxBinding event stream and
 * limits how often it fires. throttleFirst lets the first event in a window through and drops the
 * rest. debounce fires only after input has been quiet for the window. Each stream then delivers
 * on the main thread and returns the Disposable, which the caller must dispose to stop listening.
 * The EditText callbacks receive the field's current trimmed text, not the event object.
 */
package com.pridanix.ktea.ktExtends

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

//点击监听,参数为：无,无返回
inline infix fun View.onclick(crossinline listener: () -> Unit) = setOnClickListener({ listener() })

/**
 * 在2秒内只能接受一次事件,一般用在TextView,ImageView,等上,2秒内只能被点击一次
 * 参数为：无,无返回,
 */
inline infix fun View.singleClick(crossinline listener: (Any) -> Unit) : Disposable =
        RxView.clicks(this).throttleFirst(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(it) }

/**
 * 在milliSeconds 内只能接受一次事件,一般用在TextView,ImageView,等上,
 * 参数为：毫秒,无,无返回,
 */
inline fun View.singleClick(milliSeconds: Long, crossinline listener: (Any) -> Unit) : Disposable =
        RxView.clicks(this).throttleFirst(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { listener(it) }

/**
 * 用户输入结束后会执行默认时长后2秒触发，用于EditText输入改变监听,一般用在 用户输入完成，去跟后台通讯或者逻辑判断
 * 参数为：String
 */
fun EditText.changed(listener: (String) -> Unit) : Disposable =
        RxTextView.afterTextChangeEvents(this).debounce(2 , TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(this.text.toString().trim()) }

/**
 * 用户输入结束后会执行milliSeconds 毫秒后触发，用于EditText输入改变监听,一般用在 用户输入完成，去跟后台通讯或者逻辑判断
 * 参数为：String
 */
fun EditText.changed(milliSeconds: Long , listener: (String) -> Unit) : Disposable =
        RxTextView.afterTextChangeEvents(this).debounce(milliSeconds , TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(this.text.toString().trim()) }

/**
 * EditText键盘动作监听,监听手机键盘上的键，如功能键，发送键，GO键,SEARCH等,触发后收起软键盘
 * 参数为：String
 */

fun EditText.done(listener: (String) -> Unit) : Disposable
        = RxTextView.editorActions(this).throttleFirst(2L , TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe {
    // The text is read when the event is delivered, so it shows what the field holds then. Because
    // of the 2-second throttle, actions at 0s and 1.5s call the listener once.
    listener(this.text.toString().trim())
    // The keyboard is hidden only after the listener returns, using the service from the view's
    // own context.
    val manager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // A flags value of 0 passes no extra hide options.
    manager.hideSoftInputFromWindow(this.windowToken, 0)
}
