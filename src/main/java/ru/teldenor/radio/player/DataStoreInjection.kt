/*
 * Lazily resolves a DataStore from Koin each time it is invoked, so it can stand in wherever a ()
 * -> DataStore provider is expected.
 */
package ru.teldenor.radio.player

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import ru.teldenor.radio.data.local.DataStore

@OptIn(KoinInternalApi::class)
class DataStoreInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> DataStore {

    override operator fun invoke(): DataStore {
        // A KoinScopeComponent uses its own scope; any other component falls back to the root
        // scope, and qualifier and parameters pass through unchanged.
        val scope =
            if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

}
