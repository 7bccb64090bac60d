/*
 * Koin definition supplying RegistrationResources as MeterStrings, built from one argument
 * resolved from the scope.
 */
package app.di

import app.strings.meter.MeterStrings
import app.auth.lorlavan.RegistrationResources
import org.koin.core.scope.Scope

val ContextNetworkStatusProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> RegistrationResources = {
    MeterStrings(get())
}
