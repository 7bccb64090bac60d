/*
 * Koin definition supplying AttributeListStore as a RegistrationFormStore constructed without
 * arguments.
 */
package app.di

import app.domain.section.AttributeListStore
import app.repository.RegistrationFormStore
import org.koin.core.scope.Scope

val EmptyStateProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> AttributeListStore = {
    RegistrationFormStore()
}
