/*
 * Small helpers that give defaults for null, resume a continuation only while it is active, and
 * merge two LiveData streams.
 */
package ru.teldenor.radio.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

fun Int?.orZero() = this ?: 0

fun Long?.orZero() = this ?: 0L

fun Double?.orZero() = this ?: 0.0

fun Boolean?.orFalse() = this ?: false

fun Boolean?.orTrue() = this ?: true

fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    // Resuming a continuation that has already been resumed throws, so later callbacks after the
    // first are skipped.
    if (isActive) resume(value)
}

fun <T, K, R> LiveData<T>.combineWith(
    liveData: LiveData<K>,
    block: (T?, K?) -> R
): LiveData<R> {
    // Either source emitting recomputes the result from the latest values of both. A source that
    // has not emitted yet is passed as null.
    val result = MediatorLiveData<R>()
    result.addSource(this) {
        result.value = block(value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = block(value, liveData.value)
    }
    return result
}
