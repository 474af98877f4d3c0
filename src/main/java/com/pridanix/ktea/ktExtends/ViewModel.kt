/*
 * Lets LiveData be observed with a plain Kotlin lambda, either as an extension or as a top-level
 * function.
 */
package com.pridanix.ktea.ktExtends

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

/**
 * The ?.let skips null values, so the lambda never sees them.
 */
fun <T> LiveData<T>.observe(owner: LifecycleOwner ,
                            observer: (t: T) -> Unit) =
        observe(owner , Observer { it?.let { observer(it) } })

/**
 * The same, called with the LiveData as first argument.
 */
@JvmName("observeOf")
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (t: T) -> Unit) =
        liveData.observe(owner, observer)
