package by.renvivia.katzext.utils

import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** A LiveData of data that loads in the background: it holds an [ExtLiveDataState] (data and loading flag). */
open class ExtLiveData<T>(initial: T?) : ExtLiveDataBase<T>(initial) {

    /** Sets the data (from any thread). */
    fun postValue(data: T?, isLoading: Boolean = false) {
        // postValue hands the state over to the main thread. If several posts come before it runs,
        // only the last is delivered.
        postValue(ExtLiveDataState(data, isLoading))
    }

    /**
     * Runs [block] in the background and posts its answer; meanwhile the state says loading, with the
     * data held so far when [keepData] is true, else none.
     */
    fun load(keepData: Boolean = true, block: suspend () -> T?) {
        // Loading is posted before the work starts. A load that ends quickly may replace it before
        // any observer sees it.
        postValue(if (keepData) data else null, true)
        async {
            // A failure is printed and ends the load with null data, so the state never stays
            // loading.
            val result = try {
                block()
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
            postValue(result, false)
        }
    }

    /** The data once no load runs (at once when none does). */
    suspend fun await(): T? = withContext(Dispatchers.Main) {
        // LiveData values change on the main thread, so nothing can change between this check and
        // the observer below.
        val now = value
        if (!now.isLoading) return@withContext now.data
        suspendCancellableCoroutine { cont ->
            val observer = object : Observer<ExtLiveDataState<T>> {
                override fun onChanged(value: ExtLiveDataState<T>) {
                    if (!value.isLoading) {
                        removeObserver(this)
                        // A continuation that is cancelled or already resumed is left alone.
                        if (cont.isActive) cont.resume(value.data)
                    }
                }
            }
            observeForever(observer)
            // Cancellation may come from any thread, but removeObserver must run on the main
            // thread.
            cont.invokeOnCancellation { Dispatchers.Main.dispatch(cont.context) { removeObserver(observer) } }
        }
    }

    /** Observes every state for as long as this lives. */
    fun observeAnywhere(block: (ExtLiveDataState<T>) -> Unit) {
        // This observer is never removed, so it stays for as long as this LiveData lives.
        observeForever { block(it) }
    }

    /** Calls [block] once, with the first data loaded (at once when there is some). */
    fun observeLoadedAnywhereOnce(block: (T) -> Unit) {
        observeForever(object : Observer<ExtLiveDataState<T>> {
            override fun onChanged(value: ExtLiveDataState<T>) {
                val loaded = value.data
                // Loading states and null data are passed over, and the observer stays until real
                // data arrives.
                if (!value.isLoading && loaded != null) {
                    removeObserver(this)
                    block(loaded)
                }
            }
        })
    }
}
