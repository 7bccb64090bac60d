/*
 * Serves notification reads and writes by forwarding each call to LkkApi with the session id,
 * which is read from sessionProvider on every call rather than stored. Personal and company
 * variants hit separate endpoints but share unwrapping through BaseResponse.fetchResult(). Count
 * queries reduce the returned list to its first element's cntNotice.
 */
package app.repository

import app.client.core.domain.SessionProvider
import app.account.validation.checkResponse
import app.notifications.NotificationsRepository
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.LkkApi
import ru.valledex.lkkcomu.domain.exceptions.ExampleException
import ru.valledex.lkkcomu.model.pojo.NotificationsHeader
import ru.valledex.lkkcomu.model.pojo.Notification

class NotificationRepositoryImpl(
    private val sessionProvider: SessionProvider,
    private val lkkApi: LkkApi
) : NotificationsRepository {

    /**
     * Marking a notification delegates to clearNotification, so both paths end at the same
     * banner-shown request.
     */
    override fun setNotification(notification: Notification): Completable = clearNotification(notification.idNotice.toString())

    /**
     * The API takes id before action, the reverse of this method's parameter order; the response
     * is checked and its body then dropped.
     */
    override fun setAction(action: Int, id: Int): Completable =
        lkkApi.setNotificationDate(sessionProvider.sessionId(), id, action)
            .checkResponse().ignoreElement()

    override fun getNotificationsCount(flag: Int): Single<Int> =
        lkkApi.getLsNoticeCount(sessionProvider.sessionId(), flag)
            .compose(BaseResponse.fetchResult())
            .map { it.firstOrNull()?.cntNotice ?: 0 }

    override fun fetchPersonalNotifications(flag: Int, date_from: String?, date_to: String?): Single<List<Notification>> =
        lkkApi.getLSNotifications(sessionProvider.sessionId(), flag, date_from, date_to)
            .compose(BaseResponse.fetchResult())

    override fun getUnreadCount(flag: Int?): Single<Int> =
        lkkApi.getContractNoticeCount(sessionProvider.sessionId(), flag)
            .compose(BaseResponse.fetchResult())
            .map { it.firstOrNull()?.cntNotice ?: 0 }

    override fun getNotificationsHeader(flag: Int?): Single<NotificationsHeader> =
        lkkApi.getMultiNoteNotificationHeader(sessionProvider.sessionId(), flag)
            .flatMap {
                // Success is checked inline instead of through fetchResult; a failed response
                // becomes an ExampleException carrying the whole response.
                if (it.isSuccess) {
                    Single.just(
                        NotificationsHeader().apply {
                            // Only the first data item is read; with null or empty data critical
                            // falls back to false and the title stays null.
                            critical = it.data?.firstOrNull()?.isCritical ?: false
                            notificationsHeader = it.data?.firstOrNull()?.nmTitle
                        }
                    )
                } else {
                    Single.error(ExampleException(it))
                }
            }

    override fun fetchCompanyNotifications(flag: Int?, date_from: String?, date_to: String?): Single<List<Notification>> =
        lkkApi.getContractNotifications(sessionProvider.sessionId(), flag, date_from, date_to)
            .compose(BaseResponse.fetchResult())

    /**
     * Unlike setAction, this result is returned as is, with no checkResponse step.
     */
    override fun clearNotification(idNotice: String): Completable =
        lkkApi.sendBannerShown(sessionProvider.sessionId(), idNotice)
}
