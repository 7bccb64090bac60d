package app.di

import app.strings.CounterStrings
import app.domain.resources.CountersResources
import org.koin.core.scope.Scope

/**
 * The single get() infers its type from CounterStrings' constructor parameter.
 */
val ContextPreferencesProvider: Scope.(n.b.b.i.a_2) -> CountersResources = {
    CounterStrings(get())
}
