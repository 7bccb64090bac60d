package app.di

import app.strings.CommonStrings
import app.domain.resources.SettingsContract
import org.koin.core.scope.Scope

/**
 * CommonStrings backs SettingsContract; its dependency comes from this scope.
 */
val ContextSettingsProvider: Scope.(n.b.b.i.a_2) -> SettingsContract = {
    CommonStrings(get())
}
