/*
 * A price list row with a count and an id, parsed by Gson and parcelable so that VlFilterResponse
 * can write rows one after another into its own Parcel.
 */
package ru.valledex.lkkcomu.data.api.model.response.catalog

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class VlPriceListRowResponse(
    @SerializedName("nn_count") val nnCount: Int? = null,
    @SerializedName("id_price_list_row") val idPriceListRow: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is an optional count, then the id string, and createFromParcel reads in the same
     * order: count 3 gives ints 1 and 3, while a null count gives a lone 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag 1 precedes a non-null count; a null count is written as a single 0
        if (nnCount != null) parcel.writeInt(1)
        parcel.writeInt(nnCount ?: 0)
        parcel.writeString(idPriceListRow)
    }

    companion object CREATOR : Parcelable.Creator<VlPriceListRowResponse> {
        override fun createFromParcel(parcel: Parcel): VlPriceListRowResponse {
            return VlPriceListRowResponse(
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VlPriceListRowResponse?> {
            return arrayOfNulls(size)
        }
    }
}
