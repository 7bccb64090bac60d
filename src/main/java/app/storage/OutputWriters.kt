/*
 * Writes nullable values to a binaryprefs DataOutput, storing false, 0, 0f or an empty string for
 * null, so a later read cannot tell null from that default.
 */
package app.storage

import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput

fun writeBoolean(value: Boolean?, output: DataOutput) {
    output.writeBoolean(value ?: false)
}

fun writeInt(value: Int?, output: DataOutput) {
    output.writeInt(value ?: 0)
}

fun writeString(value: String?, output: DataOutput) {
    output.writeString(value ?: "")
}

fun writeFloat(value: Float?, output: DataOutput) {
    output.writeFloat(value ?: 0f)
}
