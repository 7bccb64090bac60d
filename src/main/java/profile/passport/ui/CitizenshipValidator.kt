package profile.passport.ui

/** The Russian passport rules apply to Russian citizens only. */
object CitizenshipValidator {

    private val russianNames = setOf("РОССИЯ", "РОССИЙСКАЯ ФЕДЕРАЦИЯ")

    fun isValidCitizenship(country: String): Boolean = country.trim().uppercase() in russianNames
}
