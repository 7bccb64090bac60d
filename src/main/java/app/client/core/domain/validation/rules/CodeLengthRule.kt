package app.client.core.domain.validation.rules

/** A confirmation code: exactly [length] digits. */
class CodeLengthRule(private val length: Int) : (String) -> Boolean {
    override fun invoke(value: String): Boolean = value.length == length && value.all { it.isDigit() }
}
