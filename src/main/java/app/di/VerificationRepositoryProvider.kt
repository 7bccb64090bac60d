/*
 * Koin definition supplying VerificationRepository as PhoneVerificationInteractor; Koin resolves
 * all six constructor arguments from the scope by their expected types, ignoring passed
 * parameters.
 */
package app.di

import app.repository.PhoneVerificationInteractor
import verification.flow.VerificationRepository
import org.koin.core.scope.Scope

val VerificationRepositoryProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> VerificationRepository = {
    PhoneVerificationInteractor(
        get(),
        get(),
        get(),
        get(),
        get(),
        get()
    )
}
