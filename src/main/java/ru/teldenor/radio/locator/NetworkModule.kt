package ru.teldenor.radio.locator

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.teldenor.radio.data.remote.EventSource
import ru.teldenor.radio.data.remote.HttpClient
import ru.teldenor.radio.data.remote.MainApi

val networkModule = module {
    // The qualifier "main" is what the repository module asks for; renaming one side breaks
    // resolution at runtime. The system property radio.server points the app at another server.
    single(named("main")) { HttpClient().createService(MainApi::class.java, System.getProperty("radio.server", "https://admin.station.example")) }
    single { EventSource() }
}
