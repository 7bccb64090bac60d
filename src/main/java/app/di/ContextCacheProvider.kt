/*
 * Koin definition supplying ProfileResources as ReportStrings with one scope-resolved argument.
 */
package app.di

import app.strings.ReportStrings
import app.settings.ProfileResources
import org.koin.core.scope.Scope

val ContextCacheProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> ProfileResources = {
    ReportStrings(get())
}
