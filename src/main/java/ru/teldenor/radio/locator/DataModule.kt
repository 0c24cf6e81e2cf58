/*
 * Koin bindings for local storage and analytics, each created once per app.
 */
package ru.teldenor.radio.locator

import android.content.Context
import org.koin.dsl.module
import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.analytics.AnalyticsImpl

val dataModule = module {
    // Resolving this fails unless an Android Context is registered in Koin.
    single { DataStore(get<Context>()) }
    single<Analytics> { AnalyticsImpl() }
}
