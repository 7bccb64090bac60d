/*
 * Provides display text for the timer, code hints and a default.
 */
package verification.flow

interface VerificationResources {
    fun formatTimeSpend(seconds: Long): String

    fun getCodeHint(length: Int): String

    fun getDefaultText(): String
}
