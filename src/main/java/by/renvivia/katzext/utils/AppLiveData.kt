package by.renvivia.katzext.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** A LiveData that always holds a value (the [initial] one until another is set). */
open class AppLiveData<T>(initial: T) : MutableLiveData<T>(initial) {

    /**
     * The constructor always sets a value, so getValue answers T rather than T?.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T

    /** Observes the values set from now on, not the one held now. */
    fun observeLater(owner: LifecycleOwner, block: (T) -> Unit) {
        // A LiveData that holds a value delivers it to a new observer at once. skip swallows that
        // first delivery.
        var skip = isInitialized
        observe(owner) { if (skip) skip = false else block(it) }
    }
}

/** An observer whose [block] gets (observer, previous value, new value). */
class AppObserver<T>(private val block: (AppObserver<T>, T?, T) -> Unit) : Observer<T> {
    /**
     * This is null before the first value, so the first call gets null as the previous value.
     */
    private var last: T? = null

    override fun onChanged(value: T) {
        val previous = last
        last = value
        block(this, previous, value)
    }
}
