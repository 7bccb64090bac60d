/*
 * Declares data access for notifications: counts, a header, and personal or company lists with
 * optional string date bounds. It also declares writes for storing, acting on and clearing a
 * notification, each returned as a Single or Completable.
 */
package app.notifications

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.NotificationsHeader
import ru.valledex.lkkcomu.model.pojo.Notification

interface NotificationsRepository {

    fun getNotificationsCount(accountId: Int): Single<Int>
    fun getUnreadCount(accountId: Int?): Single<Int>
    fun getNotificationsHeader(accountId: Int?): Single<NotificationsHeader>
    fun fetchPersonalNotifications(
        accountId: Int,
        dateFrom: String?,
        dateTo: String?
    ): Single<List<Notification>>

    fun fetchCompanyNotifications(
        accountId: Int?,
        dateFrom: String?, dateTo: String?
    ): Single<List<Notification>>


    fun setNotification(notification: Notification): Completable
    fun setAction(idAccount: Int, idNotification: Int): Completable

    fun clearNotification(notificationId: String): Completable
}
