/*
 * Gson fills the row id and discount by reflection; private setters keep other code from changing
 * them after parsing.
 */
package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VlPromocodeFilterResponse {
    @Expose
    @SerializedName("id_price_list_row")
    var idPriceListRow: String? = null
        private set

    @Expose
    @SerializedName("sm_discount")
    var smDiscount: Float? = null
        private set
}
