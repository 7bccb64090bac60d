package app.profile.validation

import app.account.validation.ValidationStep
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException

/**
 * Checks the passwords typed on the profile screens and returns the error text, or null when valid.
 * validateLogin, validatePassword and validate check the sign-in fields and codes and throw instead.
 */
class CodeValidator {
    fun validatePassword(pass: String, confirm: String, emptyMessage: String, mismatchMessage: String): String? = when {
        pass.isBlank() -> emptyMessage
        pass != confirm -> mismatchMessage
        else -> null
    }

    /** The login as typed; a blank one fails with [errorText] for the LOGIN field. */
    fun validateLogin(login: CharSequence, errorText: String): String =
        login.toString().takeIf { it.isNotBlank() } ?: throw DataValidationException(errorText, ValidationStep.LOGIN)

    /** The password as typed; a blank one fails with [errorText] for the PASSWORD field. */
    fun validatePassword(password: CharSequence, errorText: String): String =
        password.toString().takeIf { it.isNotBlank() } ?: throw DataValidationException(errorText, ValidationStep.PASSWORD)

    /**
     * The value as text when [rule] accepts it; otherwise fails with [hint] for the [type] step. A blank
     * value fails only when [required], and passes as "" otherwise.
     */
    fun validate(rule: (String) -> Boolean, value: CharSequence?, required: Boolean, hint: String, type: ValidationStep): String {
        val text = value?.toString().orEmpty()
        if (text.isBlank() && !required) return ""
        return text.takeIf(rule) ?: throw DataValidationException(hint, type)
    }
}
