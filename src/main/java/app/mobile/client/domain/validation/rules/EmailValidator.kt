/*
 * Checks a trimmed e-mail address against a single pattern.
 */
package app.mobile.client.domain.validation.rules

/** An e-mail address: name@domain.zone. */
class EmailValidator {

    fun isValid(value: String): Boolean = EMAIL.matches(value.trim())

    private companion object {
        val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    }
}
