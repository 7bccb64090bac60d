/*
 * Maps a string type code to a ValueType constant, falling back to UNDEFINED when no code matches.
 */
package q.b.b.a0.format

enum class ValueType(val value: String){
    DATETIME    ("datetime"),
    NUMERIC     ("numeric"),
    STRING      ("string"),
    UNDEFINED   ("");

    companion object {
        fun fromValue(value: String?): ValueType {
            return values().firstOrNull { it.value == value } ?: UNDEFINED
        }
    }
}
