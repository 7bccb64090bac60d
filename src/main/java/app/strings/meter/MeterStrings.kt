/*
 * Provides registration error texts as read-only properties whose getters look up the resource
 * through getStringRes on every access rather than storing a value.
 */
package app.strings.meter

import android.content.Context
import app.auth.lorlavan.RegistrationResources
import app.ext.getStringRes
import app.resources.StringIds

class MeterStrings(val context: Context) : RegistrationResources {

    override val passwordsErrorText: String get() {
        return context.getStringRes(StringIds.registrationPasswordsError)
    }

    override val defaultErrorText: String get() {
        return context.getStringRes(StringIds.registrationDefaultError)
    }

    override val requiredFieldsErrorText: String get() {
        return context.getStringRes(StringIds.registrationRequiredFieldsError)
    }

    override val agreementErrorText: String get() {
        return context.getStringRes(StringIds.registrationAgreementError)
    }

}
