/*
 * Koin definition supplying RegistrationTexts as AuthErrorStrings, built from one argument
 * resolved from the scope.
 */
package app.di

import app.strings.auth.AuthErrorStrings
import app.auth.lorlavan.RegistrationTexts
import org.koin.core.scope.Scope

val ContextDeviceInfoProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> RegistrationTexts = {
    AuthErrorStrings(get())
}
