package app.client.domain.core

/**
 * Codes of the meter hints of the flavour: the section that holds them, then the elements with
 * the integer-part hint, the decimal-part hint and the help text, in that order.
 */
interface CountersHintProvider {
    val firstCode: Int
    val secondCode: Int
    val thirdCode: Int
    val fourthCode: Int

    fun hintSectionId(): Int = firstCode
    fun integerHintElementId(): Int = secondCode
    fun decimalHintElementId(): Int = thirdCode
    fun helpTextElementId(): Int = fourthCode
}
