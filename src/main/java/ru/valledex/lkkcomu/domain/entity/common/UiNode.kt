/*
 * A title–value pair of strings that can be sent through an Android Parcel as two strings, written
 * and read in the same order.
 */
package ru.valledex.lkkcomu.domain.entity.common

import android.os.Parcel
import android.os.Parcelable

data class UiNode(
    val title: String,
    val value: String
) : Parcelable {
    /**
     * Reads title then value to mirror writeToParcel; a null string in the parcel makes the
     * non-null assertion throw.
     */
    constructor(p: Parcel) : this(p.readString()!!, p.readString()!!)

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(title)
        p.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UiNode> {
        override fun createFromParcel(p: Parcel): UiNode {
            return UiNode(p)
        }

        override fun newArray(size: Int): Array<UiNode?> {
            return arrayOfNulls(size)
        }
    }
}
