package app.di

import app.strings.meter.MeterStrings
import app.auth.lorlavan.RegistrationResources
import org.koin.core.scope.Scope

/**
 * MeterStrings is exposed as RegistrationResources, so consumers see only that type.
 */
val ContextNetworkStatusProvider: Scope.(n.b.b.i.a_2) -> RegistrationResources = {
    MeterStrings(get())
}
