package ru.valledex.lkkcomu.domain.entity.ballance_details

import android.os.Parcel
import android.os.Parcelable
import q.b.b.a0.format.ChannelMode
import q.b.b.a0.format.ValueType

/**
 * One data value of a form field: the data key it comes from, the value found for it (null until a
 * builder fills it), and how it is written (format, type, decimal places).
 */
data class UiSrcElement(
    val key: String,
    var value: String? = null,
    var format: ChannelMode = ChannelMode.UNDEFINED,
    val type: ValueType = ValueType.UNDEFINED,
    val precision: Int = 2
) : Parcelable {

    constructor(p: Parcel) : this(
        p.readString()!!,
        p.readString(),
        ChannelMode.fromValue(p.readString()),
        ValueType.fromValue(p.readString()),
        p.readInt()
    )

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(key)
        p.writeString(value)
        p.writeString(format.value)
        p.writeString(type.value)
        p.writeInt(precision)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UiSrcElement> {
        override fun createFromParcel(parcel: Parcel): UiSrcElement = UiSrcElement(parcel)

        override fun newArray(size: Int): Array<UiSrcElement?> = arrayOfNulls(size)
    }
}
