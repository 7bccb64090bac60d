/*
 * Declares notification operations: storing one, recording an action on one, and a stream of
 * notification lists for an account or contract source, optionally limited to a period.
 */
package app.notifications

import account.viewmodel.ServiceSource
import app.notifications.history.Period as Period2
import io.reactivex.Completable
import io.reactivex.Observable
import ru.valledex.lkkcomu.model.pojo.Notification

interface NotificationsInteractor {

    fun setNotification(notification: Notification): Completable
    fun setAction(id: Int, idNotification: Int): Completable
    fun getAndObserveNotifications(
        accountType: ServiceSource,
        period: Period2 = Period2.EMPTY
    ): Observable<List<Notification>>
}
