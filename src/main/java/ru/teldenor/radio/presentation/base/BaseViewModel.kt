/*
 * Base view model that is also a CoroutineScope built on viewModelScope's context. It exposes the
 * four player wrappers held by the App instance, plus an injected Application and Analytics. Its
 * own launch extension attaches a caller-chosen job and a handler that only prints uncaught
 * exceptions.
 */
package ru.teldenor.radio.presentation.base

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.teldenor.radio.App
import ru.teldenor.radio.player.charts.ChartsWrapper
import ru.teldenor.radio.player.live.LiveWrapper
import ru.teldenor.radio.player.podcast.PodcastWrapper
import ru.teldenor.radio.player.radio.RadioWrapper
import ru.teldenor.radio.utils.analytics.Analytics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel : ViewModel(), CoroutineScope, KoinComponent {

    protected val application: Application by inject()
    protected val analytics: Analytics by inject()

    private val coroutineExceptionHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

    /**
     * The cast requires the injected Application to be App; any other type fails with
     * ClassCastException while the subclass is being constructed.
     */
    protected val radioWrapper: RadioWrapper = (application as App).radioWrapper
    protected val chartsWrapper: ChartsWrapper = (application as App).chartsWrapper
    protected val podcastWrapper: PodcastWrapper = (application as App).podcastWrapper
    protected val liveWrapper: LiveWrapper = (application as App).liveWrapper

    /**
     * The getter reads viewModelScope on each access, so the scope and the view model share one
     * context.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    /**
     * As a member extension it takes precedence over the library launch inside subclasses. The
     * supplied job becomes the new coroutine's parent in place of the scope's own Job.
     */
    fun CoroutineScope.launch(
        job: Job = SupervisorJob(),
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job = launch(
        context = job + coroutineExceptionHandler,
        start = start,
        block = block
    )
}
