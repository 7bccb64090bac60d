package app.mobile.client.domain.validation.rules

/** A Russian mobile number: ten digits, optionally after +7, 7 or 8; spaces, brackets and dashes are ignored. */
class PhoneValidator {

    fun isValid(value: String): Boolean = PHONE.matches(value.replace(Regex("[\\s()-]"), ""))

    private companion object {
        val PHONE = Regex("^(\\+7|7|8)?9\\d{9}$")
    }
}
