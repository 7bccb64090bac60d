/*
 * Exposes the login and password error messages as the RegistrationTexts title and subtitle,
 * looked up from resources on every property read.
 */
package app.strings.auth

import android.content.Context
import app.auth.lorlavan.RegistrationTexts
import app.resources.StringIds

class AuthErrorStrings(val context: Context): RegistrationTexts {
    override val title: String
        get() = context.getString(StringIds.authInLoginErrorMsg)
    override val subtitle: String
        get() = context.getString(StringIds.authInPasswordErrorMsg)

}
