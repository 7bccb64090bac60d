/*
 * Passes email reset requests to the verification repository unchanged and subscribes on the io
 * scheduler, so the repository call runs off the caller's thread.
 */
package verification.flow

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum

class EmailResetSourceImpl(
    private val verificationRepo: VerificationRepository
) : EmailResetSource {
    override fun requestEmailReset(email: String): Single<Datum> =
        verificationRepo.requestEmailReset(email)
            .subscribeOn(Schedulers.io())
}
