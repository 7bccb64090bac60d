package app.di

/**
 * Character sets and patterns that input filters and checks allow or drop. Shared: add a member
 * with a small edit.
 */
object AllowedChars {
    /** Text made only of Latin letters and the separators ". -". */
    val latinPattern = Regex("[A-Za-z .-]*")

    /** Text made only of Cyrillic letters and the separators ". -". */
    val cyrillicPattern = Regex("[А-Яа-яЁё .-]*")

    /** Lower-case letters kept out of Russian document fields (Latin ones). */
    val excludedLetters = "abcdefghijklmnopqrstuvwxyz"

    /** Lower-case letters a citizenship may be written with (Cyrillic ones). */
    val allowedLetters = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"

    /** Latin letters: a name or an e-mail part may not mix them with [reservedChars]. */
    fun blockedChars() = excludedLetters

    /** Cyrillic letters: a name or an e-mail part may not mix them with [blockedChars]. */
    fun reservedChars() = allowedLetters

    /** Lower-case letters a name may be written with (Cyrillic ones). */
    fun lowerCaseLetters() = allowedLetters

    /** Upper-case letters a name may be written with (Cyrillic ones). */
    fun upperCaseLetters() = allowedLetters.uppercase()

    /** Whitespace, removed from numbers and phones. */
    fun removedCharsPattern() = Regex("\\s")

    /** Typographic quotes, replaced by a plain double quote. */
    fun quotePattern() = Regex("[«»“”„]")

    /** kd_result codes of a CRM reply that went through with nothing to tell the user. */
    fun successResultCodes() = listOf(0, 1)

    /** kd_result codes of a reply whose nm_result is shown to the user. */
    fun resultCodes() = listOf(1, 2, 5, 233)

    /** Characters a phone typed as a login may hold: digits, "+", brackets, dashes and spaces. */
    fun pattern(): java.util.regex.Pattern = java.util.regex.Pattern.compile("[0-9+()\\- ]+")

    /** Callers reach the phone check as getInstance().isAllowed(phone). */
    fun getInstance() = this

    /**
     * A mobile phone with whitespace already stripped: +7, 7 or 8 (or nothing), then 9 and nine
     * digits; the brackets and dashes of a masked input, +7(9XX)XXX-XX-XX, are let through.
     */
    fun isAllowed(phone: String) = defaultRegex().matches(phone.replace(Regex("[()\\-]"), ""))

    /** The phone format a phone attribute is checked against when the server sends no regex. */
    fun defaultRegex() = Regex("^(\\+7|7|8)?9\\d{9}$")

    /** Turns the list tags of a service description into text lists when it is shown. */
    fun htmlOptions(): android.text.Html.TagHandler = app.core.live.ListTagHandler()
}
