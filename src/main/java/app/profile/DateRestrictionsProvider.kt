package app.profile

/**
 * Bounds of the dates a profile may hold, in years back from today: at least minYears, at most maxYears.
 */
class DateRestrictionsProvider(private val minYears: Long = 14, private val maxYears: Long = 100) {
    fun getValueRange(): Pair<Long, Long> = minYears to maxYears

    /** The same bounds: the youngest and the oldest age, in years. */
    val ageRange: Pair<Long, Long> get() = getValueRange()

    /** The same bounds as whole years, as the registration form takes them. */
    @JvmName("getAgeRangeYears")
    fun getAgeRange(): Pair<Int, Int> = minYears.toInt() to maxYears.toInt()
}
