/*
 * Contract for requesting an email reset that emits a single Datum.
 */
package verification.flow

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum

interface EmailResetSource {
    fun requestEmailReset(email: String): Single<Datum>
}
