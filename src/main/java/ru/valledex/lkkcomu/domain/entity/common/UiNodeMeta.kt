/*
 * A mutable title–value pair with a list of source elements that can travel through a Parcel:
 * writeToParcel emits both strings, a count, then each element, and the Parcel constructor reads
 * them back in that same order.
 */
package ru.valledex.lkkcomu.domain.entity.common

import android.os.Parcel
import android.os.Parcelable
import ru.valledex.lkkcomu.domain.entity.ballance_details.UiSrcElement

data class UiNodeMeta(
    var title: String,
    var value: String,
    var srcList: MutableList<UiSrcElement>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The third argument reads the count and builds that many elements; a count of 0 gives the
     * empty range 1..0, so the list is empty.
     */
    constructor(p: Parcel) : this(
        p.readString()!!,
        p.readString()!!,
        (1..p.readInt()).map { UiSrcElement.CREATOR.createFromParcel(p) }.toMutableList()
    )

    override fun writeToParcel(p: Parcel, flags: Int) {
        with(p) {
            writeString(title)
            writeString(value)
            // The size must precede the elements, because the constructor reads it to know how
            // many elements follow.
            writeInt(srcList.size)
            srcList.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<UiNodeMeta> {
        override fun createFromParcel(parcel: Parcel): UiNodeMeta {
            return UiNodeMeta(parcel)
        }

        override fun newArray(size: Int): Array<UiNodeMeta?> {
            return arrayOfNulls(size)
        }
    }
}
