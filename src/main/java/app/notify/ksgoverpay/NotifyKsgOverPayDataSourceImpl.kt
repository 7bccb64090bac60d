/*
 * Backs the notification contract with a repository. Marking read and deleting each map straight
 * onto a repo save call, and only type 1 lists query the repo.
 */
package app.notify.ksgoverpay

import app.data.repo.NotifyKsgOverPayRepo
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPay

class NotifyKsgOverPayDataSourceImpl(
    private val notifyKsgOverPayRepo: NotifyKsgOverPayRepo
) : NotifyKsgOverPayDataSource {

    override fun markAsRead(idNotify: String): Completable = notifyKsgOverPayRepo.saveNotifyKsgOverPay(idNotify)
    /**
     * Deletion is also a save call on the repo, the variant with the N suffix, not a remove call.
     */
    override fun deleteNotify(idNotify: String): Completable = notifyKsgOverPayRepo.saveNotifyKsgOverPayN(idNotify)

    override fun getNotifyList(period: Int, typeNotify: Int): Single<List<NotifyKsgOverPay>?> {
        // Any typeNotify other than 1 never touches the repo and emits an empty list at once, so
        // period is ignored.
        return when (typeNotify) {
            1 -> {
                // Only the first response's notifyList is used. An empty response list emits an empty list.
                notifyKsgOverPayRepo.checkNotifyKsgOverPay(period).map { responses ->
                    responses.firstOrNull()?.notifyList ?: mutableListOf()
                }
            }

            else -> Single.just(mutableListOf())
        }
    }
}
