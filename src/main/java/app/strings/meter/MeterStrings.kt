package app.strings.meter

import android.content.Context
import app.auth.lorlavan.RegistrationResources
import app.ext.getStringRes
import app.resources.StringIds

/**
 * Every registration error text is fetched through getStringRes on each call. This class keeps no
 * copy of any result.
 */
class MeterStrings(val context: Context) : RegistrationResources {

    override fun getPasswordsErrorText(): String {
        return getStringRes(context, StringIds.registrationPasswordsError)
    }

    override fun getDefaultErrorText(): String {
        return getStringRes(context, StringIds.registrationDefaultError)
    }

    override fun getRequiredFieldsErrorText(): String {
        return getStringRes(context, StringIds.registrationRequiredFieldsError)
    }

    override fun getAgreementErrorText(): String {
        return getStringRes(context, StringIds.registrationAgreementError)
    }

}
