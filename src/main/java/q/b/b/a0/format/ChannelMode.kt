/*
 * Maps a string code to one of its constants, covering colour modes for signed values and two date
 * patterns; fromValue returns UNDEFINED when no code matches.
 */
package q.b.b.a0.format

enum class ChannelMode(val value: String) {
    ABS_RED             ("abs_red"),
    ABS_GREEN           ("abs_green"),
    NEG_GREEN_POS_RED   ("neggreen_posred"),
    NEG_RED_POS_GREEN   ("negred_posgreen"),
    NEG_RED_POS_GREEN_WOABS("negred_posgreen_woabs"),
    NEG_GREEN_POS_RED_WOZERO("neggreen_posred_wozero"),
    NUMERIC_DATE_FORMAT("dd.mm.yyyy"),
    MONTH_DATE_FORMAT("mmmm yyyy"),
    DEFAULT             ("default"),
    UNDEFINED           ("");

    companion object {
        fun fromValue(value: String?): ChannelMode {
            // Matching is exact and case-sensitive, and a null argument equals no code, so it also
            // yields UNDEFINED.
            return values().firstOrNull { it.value == value } ?: UNDEFINED
        }
    }
}
