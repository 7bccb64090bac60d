package app.core

/** Helpers for values read from the profile state. Shared: add a member with a small edit. */
object ProfileStateUtils {

    /** Wraps [value]; null gives an empty Optional. */
    @JvmStatic
    fun <T> optionalOf(value: T?): Optional<T> = Optional(value)

    /** A sum the server sent as text ("1234,50" or "1234.50"); none or no number gives 0. */
    fun parseSum(value: String?): Float = value?.replace(',', '.')?.replace(" ", "")?.toFloatOrNull() ?: 0f
}
