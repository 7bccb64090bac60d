package app.storage

import d.m.a.b.a.a.b.b_2

/**
 * Null is written as the type's zero value: false, 0, an empty string or 0f.
 */
fun writeBoolean(value: Boolean?, output: b_2) {
    output.d(value ?: false)
}

fun writeInt(value: Int?, output: b_2) {
    output.a(value ?: 0)
}

fun writeString(value: String?, output: b_2) {
    output.c(value ?: "")
}

fun writeFloat(value: Float?, output: b_2) {
    output.b(value ?: 0f)
}
