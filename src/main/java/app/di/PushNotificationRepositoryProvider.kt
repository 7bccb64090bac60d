/*
 * Koin definition supplying PushNotificationRepository as PushTokenRepositoryImpl, whose four
 * constructor arguments Koin resolves from the scope by type; parameters are ignored.
 */
package app.di

import app.repository.PushTokenRepositoryImpl
import app.notifications.PushNotificationRepository
import org.koin.core.scope.Scope

val PushNotificationRepositoryProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> PushNotificationRepository = {
    PushTokenRepositoryImpl(
        get(),
        get(),
        get(),
        get()
    )
}
