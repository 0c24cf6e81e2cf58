/*
 * Binds one MainRepositoryImpl as the app-wide MainRepository.
 */
package ru.teldenor.radio.locator

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.teldenor.radio.data.repository_impl.MainRepositoryImpl
import ru.teldenor.radio.domen.repository.MainRepository

val repositoryModule = module {
    // The first argument is the service bound under "main"; the other two resolve by type.
    single<MainRepository> { MainRepositoryImpl(get(named("main")), get(), get()) }
}
