/*
 * Supplies the password validation messages of the profile screens. ProfileStrings reads each one
 * from string resources through the Context it holds, on every call.
 */
package app.client.core.account.resources

import android.content.Context
import app.R

interface ProfileResources {
    fun incorrectPasswordMessage(): String
    fun passwordsDoNotMatchMessage(): String
    fun emptyPasswordMessage(): String
}

class ProfileStrings(private val context: Context) : ProfileResources {
    override fun incorrectPasswordMessage(): String = context.getString(R.string.profile_incorrect_password)
    override fun passwordsDoNotMatchMessage(): String = context.getString(R.string.profile_passwords_do_not_match)
    override fun emptyPasswordMessage(): String = context.getString(R.string.profile_password_empty)
}
