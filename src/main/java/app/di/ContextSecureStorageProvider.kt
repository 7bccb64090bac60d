/*
 * Koin definition supplying QuestionResources as QuestionStrings, built from one argument resolved
 * from the scope.
 */
package app.di

import app.strings.QuestionStrings
import app.settings.QuestionResources
import org.koin.core.scope.Scope

val ContextSecureStorageProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> QuestionResources = {
    QuestionStrings(get())
}
