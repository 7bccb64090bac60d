package app.storage

import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput as b_2

/**
 * Null is written as the type's zero value: false, 0, an empty string or 0f.
 */
fun writeBoolean(value: Boolean?, output: b_2) {
    output.writeBoolean(value ?: false)
}

fun writeInt(value: Int?, output: b_2) {
    output.writeInt(value ?: 0)
}

fun writeString(value: String?, output: b_2) {
    output.writeString(value ?: "")
}

fun writeFloat(value: Float?, output: b_2) {
    output.writeFloat(value ?: 0f)
}
