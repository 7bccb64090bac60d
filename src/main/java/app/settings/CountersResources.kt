package app.settings

/** The meters' texts. The other names callers use give the matching texts. */
interface CountersResources {
    fun getCounterTitle(): String

    fun getEmptyValue(): String

    fun getCounterSubtitle(): String

    fun getNoDataMessage(): String

    fun formatHeader(meterName: String?, mpiName: String?): String

    fun formatDays(message: String, days: Int): String

    /** Shown when readings were accepted and the server sent no text of its own. */
    fun getCounterSuccessMessage(): String

    fun getHeaderDescription(meterName: String?, mpiName: String?): String = formatHeader(meterName, mpiName)

    fun emptyCountersMessage(): String = getNoDataMessage()

    fun getEmptyTransactionMessage(): String = getEmptyValue()

    fun mesEmptyTransactionMessage(): String = getEmptyValue()

    fun moeEmptyTransactionMessage(): String = getEmptyValue()
}
