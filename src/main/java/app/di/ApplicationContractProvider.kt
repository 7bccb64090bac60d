/*
 * Koin definition supplying ApplicationContract as AppPreferences with one scope-resolved
 * argument.
 */
package app.di

import app.domain.ApplicationContract
import org.koin.core.scope.Scope

val ApplicationContractProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> ApplicationContract = {
    AppPreferences(get())
}
