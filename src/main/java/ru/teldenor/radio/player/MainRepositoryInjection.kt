/*
 * Resolves a MainRepository from Koin on every invocation rather than once, letting it serve as a
 * () -> MainRepository provider handed to code that needs the repository later.
 */
package ru.teldenor.radio.player

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import ru.teldenor.radio.domen.repository.MainRepository

@OptIn(KoinInternalApi::class)
class MainRepositoryInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> MainRepository {

    override operator fun invoke(): MainRepository {
        // A scoped component resolves from its own scope, any other from the root scope; qualifier
        // and parameters are forwarded as given.
        val scope =
            if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

}
