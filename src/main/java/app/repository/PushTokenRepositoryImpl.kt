/*
 * Obtains the Firebase instance token and sends push tokens to the backend; registration also
 * sends the API version, while the profile update does not.
 */
package app.repository

import android.content.Context
import app.client.core.domain.SessionProvider
import app.di.ApiVersionProvider
import app.notifications.PushNotificationRepository
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.service.PushNotificationService

class PushTokenRepositoryImpl(
        private val context: Context,
        private val sessionProvider: SessionProvider,
        private val apiVersionProvider: ApiVersionProvider,
        private val pushService: PushNotificationService) : PushNotificationRepository {

    override fun registerToken(token: String): Completable =
            pushService.savePushToken(sessionProvider.sessionId(), token, apiVersion = apiVersionProvider.apiVersion())
                    .ignoreElement()

    override fun fetchToken(): Single<String> =
        Single.create<String> { e ->
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                // Both callbacks skip emitting once the subscriber has disposed, since the Task
                // may finish after the Single is no longer observed.
                if (!e.isDisposed) {
                    e.onSuccess(it.token)
                }
            }.addOnFailureListener { error ->
                if (!e.isDisposed) {
                    e.onError(error)
                }
            }
        }.subscribeOn(Schedulers.io())

    override fun updateToken(token: String): Completable =
            pushService.saveProfilePushToken(sessionProvider.sessionId(), token)
                    .ignoreElement()

}
