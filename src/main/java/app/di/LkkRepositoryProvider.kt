/*
 * Koin definition supplying NotificationsRepository as NotificationRepositoryImpl, whose two
 * constructor arguments Koin resolves from the scope by type.
 */
package app.di

import app.repository.NotificationRepositoryImpl
import app.notifications.NotificationsRepository
import org.koin.core.scope.Scope

val LkkRepositoryProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> NotificationsRepository = {
    NotificationRepositoryImpl(
        get(),
        get()
    )
}
