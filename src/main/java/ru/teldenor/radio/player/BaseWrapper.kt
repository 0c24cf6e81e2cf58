/*
 * Base for player wrappers: a coroutine scope on the IO dispatcher, a handler that prints
 * coroutine errors, and a repository and data store that Koin injects on first use.
 */
package ru.teldenor.radio.player

import android.app.Application
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.domen.repository.MainRepository

open class BaseWrapper(protected val application: Application) : CoroutineScope, KoinComponent{

    /**
     * Prints the stack trace and swallows the error; it applies only to coroutines whose context
     * includes it.
     */
    protected val coroutineExceptionHandler: CoroutineExceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * The getter runs on each read, so every access builds a new SupervisorJob rather than reusing
     * one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    protected val mainRepository by inject<MainRepository>()

    protected val dataStore by inject<DataStore>()
}
