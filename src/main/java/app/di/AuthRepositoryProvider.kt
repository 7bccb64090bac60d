package app.di

import app.di.repository.RegistrationRepository
import app.domain.feature.auth.AuthRepository
import org.koin.core.scope.Scope

/**
 * Four dependencies resolved by constructor parameter type; a missing Koin definition fails here.
 */
val AuthRepositoryProvider: Scope.(n.b.b.i.a_2) -> AuthRepository = {
    RegistrationRepository(
        get(),
        get(),
        get(),
        get()
    )
}
