/*
 * Declares fetching the current push token and registering or updating one.
 */
package app.notifications

import io.reactivex.Completable
import io.reactivex.Single

interface PushNotificationRepository {
    fun registerToken(token: String): Completable
    fun fetchToken(): Single<String>
    fun updateToken(token: String): Completable
}
