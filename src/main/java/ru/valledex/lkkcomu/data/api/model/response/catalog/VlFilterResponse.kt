/*
 * Holds a promo filter that Gson parses from the id_promo, nn_group and vl_price_list_row keys,
 * and carries it across a Parcel. writeToParcel and CREATOR.createFromParcel must stay mirror
 * images: string, then flag and group, then flag, count and each row, because a Parcel keeps no
 * field names.
 */
package ru.valledex.lkkcomu.data.api.model.response.catalog

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VlFilterResponse(
    @SerializedName("id_promo") val idPromo: String? = null,
    @SerializedName("nn_group") val nnGroup: Int? = null,
    @SerializedName("vl_price_list_row") val vlPriceListRowResponseList: List<VlPriceListRowResponse>? = null
) : Parcelable {

    /**
     * Nested rows are written with no per-row flag, so a list of two rows costs one flag, one size
     * and two row records.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idPromo)
        // each nullable value is preceded by a presence flag
        parcel.writeInt(if (nnGroup == null) 0 else 1)
        nnGroup?.let { parcel.writeInt(it) }
        parcel.writeInt(if (vlPriceListRowResponseList == null) 0 else 1)
        vlPriceListRowResponseList?.let {
            parcel.writeInt(it.size)
            for (response in it) {
                response.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VlFilterResponse> {
        override fun createFromParcel(parcel: Parcel): VlFilterResponse {
            return VlFilterResponse(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                if (parcel.readInt() != 0) {
                    // The size is read before the rows so the ArrayList can be presized. An empty
                    // list comes back empty, not null, because its flag is 1.
                    val size = parcel.readInt()
                    ArrayList<VlPriceListRowResponse>(size).apply {
                        repeat(size) { add(VlPriceListRowResponse.CREATOR.createFromParcel(parcel)) }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<VlFilterResponse?> {
            return arrayOfNulls(size)
        }
    }
}
