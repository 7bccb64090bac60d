/*
 * Wraps the notifications repository in Rx flows on the IO scheduler. The notification stream
 * waits until the notice controller reports no routine notice showing. It then emits one fetched
 * list for the account or contract, followed by a fresh list whenever the update pipeline fires,
 * all with a date window fixed when the stream is built.
 */
package app.notifications

import account.viewmodel.ServiceSource
import app.ext.endOfDay
import app.ext.monthsAgo
import app.ext.startOfDay
import app.notifications.history.Period as Period2
import app.notifications2.LsNotificationEvents
import app.client.core.domain.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import notice.routine.NoticeController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.valledex.lkkcomu.model.pojo.Notification

class NotificationsInteractorImpl(
    private val notificationsRepo: NotificationsRepository,
    private val noticeRoutineRepo: NoticeController,
    private val notificationsUpdatesPipeline: LsNotificationEvents
) : NotificationsInteractor {

    /**
     * US locale keeps digits and separators independent of the device locale; Z writes a numeric
     * zone offset such as +0300.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)


    override fun setNotification(notification: Notification): Completable =
        notificationsRepo.setNotification(notification).subscribeOn(Schedulers.io())

    /**
     * Failures are logged and replaced by completion, so callers get no error from this call.
     */
    override fun setAction(idAccount: Int, idNotification: Int) =
        notificationsRepo.setAction(idNotification, idAccount)
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext {
                Logger.logException(it)
                Completable.complete()
            }

    override fun getAndObserveNotifications(
        accountType: ServiceSource,
        period: Period2
    ): Observable<List<Notification>> {

        // Both bounds are null for Period2.EMPTY, so no date range is passed to the repository.
        val dateTo: String?
        val dateFrom: String?

        if (period != Period2.EMPTY) {
            val tillDate = Date()
            val fromDate = monthsAgo(period.monthCount)

            // The window runs from the start of the day that monthsAgo returns to the end of
            // today, so both edge days are covered whole.
            dateTo = dateFormat.format(tillDate.endOfDay())
            dateFrom = dateFormat.format(fromDate.startOfDay())
        } else {
            dateFrom = null
            dateTo = null
        }

        // Wait until the routine notice is no longer shown before loading notifications
        return noticeRoutineRepo.observeNoticeShown().filter { isShown: Boolean ->
            !isShown
        }
            .firstOrError()
            .flatMapObservable {
                // Runs only once firstOrError sees a false from the notice controller; if that
                // source ends without one, the stream errors instead.
                val fetched = when (accountType) {
                    is ServiceSource.AccountSource -> notificationsRepo.fetchPersonalNotifications(
                        accountId = accountType.account.idService,
                        dateFrom = dateFrom,
                        dateTo = dateTo
                    ).toObservable()
                    is ServiceSource.ContractSource -> notificationsRepo.fetchCompanyNotifications(
                        accountId = accountType.contract.idService,
                        dateFrom = dateFrom,
                        dateTo = dateTo
                    ).toObservable()
                }
                // Each event refetches with the same source and the same bounds computed above;
                // startWith emits the first fetch ahead of these, and any fetch error ends the
                // stream.
                notificationsUpdatesPipeline.observe()
                    .subscribeOn(Schedulers.io())
                    .flatMapSingle {
                        when (accountType) {
                            is ServiceSource.AccountSource -> notificationsRepo.fetchPersonalNotifications(
                                accountId = accountType.account.idService,
                                dateFrom = dateFrom,
                                dateTo = dateTo
                            )
                            is ServiceSource.ContractSource -> notificationsRepo.fetchCompanyNotifications(
                                accountId = accountType.contract.idService,
                                dateFrom = dateFrom,
                                dateTo = dateTo
                            )
                        }
                    }
                    .startWith(fetched)
            }
            .subscribeOn(Schedulers.io())
    }
}
