package app.client.core.domain.ksg

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPayResponse

/** Notices of consumption over the social norm: the user accepts or declines each one. */
interface NotifyKsgOverPayRepo {
    fun saveNotifyKsgOverPay(idNotify: String): Completable

    fun saveNotifyKsgOverPayN(idNotify: String): Completable

    /** The notices of the account whose id_service is [ksgCd]. */
    fun checkNotifyKsgOverPay(ksgCd: Int): Single<List<NotifyKsgOverPayResponse>>
}
