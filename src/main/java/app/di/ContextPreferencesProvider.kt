/*
 * Koin definition supplying CountersResources as CounterStrings, built from one argument resolved
 * from the scope.
 */
package app.di

import app.strings.CounterStrings
import app.settings.CountersResources
import org.koin.core.scope.Scope

val ContextPreferencesProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> CountersResources = {
    CounterStrings(get())
}
