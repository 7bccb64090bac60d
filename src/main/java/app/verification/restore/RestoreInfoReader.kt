/*
 * Loads the VerificationInfo that RestoreInfoWriter saved under a shared key; the result may be
 * null.
 */
package app.verification.restore

import app.core.Converter
import app.core.storage.PreferenceStorage
import ru.valledex.lkkcomu.domain.interactor.verification.VerificationInfo

class RestoreInfoReader(private val storage: PreferenceStorage): Converter<Unit, VerificationInfo?> {

    override fun convert(params: Unit): VerificationInfo? {

        // This key must match the one the writer uses.
        return storage.get("VerificationRestoreInfo", VerificationInfo::class.java)
    }
}
