/*
 * Koin definition supplying the AuthRepository alias as app.repository.RegistrationRepository,
 * whose four constructor arguments Koin resolves by type.
 */
package app.di

import app.repository.RegistrationRepository
import app.auth.lorlavan.RegistrationRepository as AuthRepository
import org.koin.core.scope.Scope

val AuthRepositoryProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> AuthRepository = {
    RegistrationRepository(
        get(),
        get(),
        get(),
        get()
    )
}
