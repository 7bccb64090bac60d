package app.notifications

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams

interface PushSubscriptionUseCase {
    fun saveToken(token: String): Completable
    fun getToken(): Single<String>
    fun saveParams(params: PushNotificationParams): Completable
    /**
     * Fetches the current token and registers or updates it as saveToken does.
     */
    fun refreshToken(): Completable

    /** Stores [params] when given, then registers the current token again. */
    fun updateSubscription(params: PushNotificationParams?): Completable
}
