package app.di

import app.strings.days.DayStrings
import verification.flow.VerificationResources
import org.koin.core.scope.Scope

/**
 * DayStrings backs VerificationResources with one dependency resolved from this scope.
 */
val ContextHistoryProvider: Scope.(n.b.b.i.a_2) -> VerificationResources = {
    DayStrings(get())
}
