/*
 * Koin definition supplying VerificationResources as DayStrings, built from one argument resolved
 * from the scope.
 */
package app.di

import app.strings.days.DayStrings
import verification.flow.VerificationResources
import org.koin.core.scope.Scope

val ContextHistoryProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> VerificationResources = {
    DayStrings(get())
}
