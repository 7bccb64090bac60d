/*
 * Sets out, as Rx streams, how one kind of notification is marked read, deleted and listed by
 * period and type.
 */
package app.notify.ksgoverpay

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPay

interface NotifyKsgOverPayDataSource {
    fun markAsRead(idNotify: String): Completable
    fun deleteNotify(idNotify: String): Completable
    fun getNotifyList(period: Int, typeNotify: Int): Single<List<NotifyKsgOverPay>?>
}
