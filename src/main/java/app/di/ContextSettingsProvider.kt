/*
 * Koin definition supplying CommonResources as CommonStrings with one scope-resolved argument.
 */
package app.di

import app.strings.CommonStrings
import app.settings.CommonResources
import org.koin.core.scope.Scope

val ContextSettingsProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> CommonResources = {
    CommonStrings(get())
}
