/*
 * Keeps the push subscription in step with the session. A non-empty token is sent as an update
 * while a session token exists, or registered otherwise, and an empty token is only logged. Given
 * parameters are stored in preferences before the token is refreshed.
 */
package app.notifications

import app.client.core.domain.Logger
import app.resources.SessionProvider
import app.resources.storage.PreferenceStorage
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams

class PushSubscriptionUseCaseImpl(
    private val sessionProvider: SessionProvider, private val storage: PreferenceStorage,
    private val pushNotificationRepo: PushNotificationRepository
) :
    PushSubscriptionUseCase {
    override fun saveToken(token: String): Completable {

        // The session check happens when saveToken is called, not when the returned Completable is
        // subscribed.
        val action =
            if (token.isEmpty()) {
                Logger.logMessage("Push notification token is empty")
                Completable.complete()
            } else
                if (sessionProvider.getSessionToken().isNotEmpty())
                    pushNotificationRepo.updateToken(token)
                else
                    pushNotificationRepo.registerToken(token)

        return action.subscribeOn(Schedulers.io())
    }

    override fun getToken(): Single<String> {
        return pushNotificationRepo.fetchToken().subscribeOn(Schedulers.io())
    }

    override fun saveParams(params: PushNotificationParams): Completable {
        return Completable.fromCallable {
            // Stored under the PARAMS key; the write runs on subscription, not at call time.
            storage.put(PARAMS, params, true)
        }.subscribeOn(Schedulers.io())
    }

    override fun refreshToken(): Completable {
        return pushNotificationRepo.fetchToken()
            .flatMapCompletable { token ->
                if (token.isEmpty()) {
                    Logger.logMessage("Push notification token is empty")
                    Completable.complete()
                } else {
                    // Here the session is checked only after the fetched token arrives.
                    if (sessionProvider.getSessionToken().isNotEmpty())
                        pushNotificationRepo.updateToken(token)
                    else
                        pushNotificationRepo.registerToken(token)
                }
            }.subscribeOn(Schedulers.io())
    }

    override fun updateSubscription(params: PushNotificationParams?): Completable {
        // andThen starts the refresh only after the params are stored; null params go straight to
        // the refresh, and a storage error stops it.
        return (params?.let { saveParams(it) } ?: Completable.complete()).andThen(refreshToken())
    }

    companion object {
        private const val PARAMS = "push-params"
    }
}
