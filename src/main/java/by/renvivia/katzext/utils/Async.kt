package by.renvivia.katzext.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.async as coroutineAsync

/** Runs [block] on a background thread; its result is awaited through the answer. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T> async(block: suspend CoroutineScope.() -> T): Deferred<T> =
        GlobalScope.coroutineAsync(Dispatchers.IO, block = block)

/** Runs [block] on the main thread. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun asyncUI(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.Main, block = block)

/** Runs [block] on the main thread while [owner] lives. */
fun asyncUI(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        owner.lifecycleScope.launch(Dispatchers.Main, block = block)

/**
 * This extension compiles to the same JVM signature as asyncUI(owner, block), so it needs its own
 * JVM name.
 */
@JvmName("asyncUIOf")
fun LifecycleOwner.asyncUI(block: suspend CoroutineScope.() -> Unit): Job = asyncUI(this, block)
