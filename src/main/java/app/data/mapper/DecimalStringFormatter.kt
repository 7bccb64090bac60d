package app.data.mapper

object DecimalStringFormatter {

    /** Replaces every decimal point with a comma; null and empty strings are returned as is. */
    fun String?.normalizeDecimal(): String? {
        // The point is escaped, so only literal points match; "1.2.3" becomes "1,2,3".
        return if (this == null || this.isEmpty()) this else this.replace("\\.".toRegex(), ",")
    }

}
