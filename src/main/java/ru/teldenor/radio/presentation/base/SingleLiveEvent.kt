package ru.teldenor.radio.presentation.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MutableLiveData for one-off commands: each value set or posted is delivered once, to one
 * observer, and is not replayed to an observer that subscribes later (e.g. after a rotation).
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // With several observers, only the first one run gets the value, because it clears the
        // flag for the rest.
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        // The flag is set before the synchronous dispatch. postValue ends in setValue on the main
        // thread, so posts are covered too.
        pending.set(true)
        super.setValue(value)
    }
}
