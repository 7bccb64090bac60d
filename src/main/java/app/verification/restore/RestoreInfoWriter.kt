/*
 * Saves a VerificationInfo, which may be null, to preference storage for RestoreInfoReader to load
 * later.
 */
package app.verification.restore

import app.core.Converter
import app.core.storage.PreferenceStorage
import ru.valledex.lkkcomu.domain.interactor.verification.VerificationInfo

class RestoreInfoWriter(private val storage: PreferenceStorage): Converter<VerificationInfo?, Unit> {

    override fun convert(info: VerificationInfo?) {

        // Uses the same key as the reader; changing only one of them breaks restore.
        storage.put("VerificationRestoreInfo", info, true)
    }
}
