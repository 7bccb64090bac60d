package app.validation.rules

/** Accepts any text: only whether a required value is empty is checked, by the validator. */
class ValidationRule : (String) -> Boolean {
    override fun invoke(value: String): Boolean = true
}
