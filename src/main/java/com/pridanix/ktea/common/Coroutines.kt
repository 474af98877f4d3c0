package com.pridanix.ktea.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs the block on the main thread; the returned Job cancels it. */
fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.Main, block = block)

/** Runs the block on the IO threads; the returned Job cancels it. */
fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.IO, block = block)

/** Computes a value on the IO threads; await() it from a coroutine. */
fun <T> asyncIO(block: suspend CoroutineScope.() -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO, block = block)

/** Runs the block on the main thread after the given milliseconds. */
fun delayUI(milliSeconds: Long, block: suspend CoroutineScope.() -> Unit): Job = launchUI {
    delay(milliSeconds)
    block()
}
