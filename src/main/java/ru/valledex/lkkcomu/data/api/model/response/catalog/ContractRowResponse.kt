package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** One line of a contract. */
class ContractRowResponse(
    @SerializedName("kd_unit") val kdUnit: Int?,
    @SerializedName("nm_unit") val nmUnit: String?,
    @SerializedName("nn_count") val nnCount: Double?,
    @SerializedName("kd_tp_price") val kdTpPrice: Int?,
    @SerializedName("nm_tp_price") val nmTpPrice: String?,
    @SerializedName("sm_discount") val smDiscount: Double?,
    @SerializedName("id_request_row") val idRequestRow: Long?,
    @SerializedName("sm_row_with_nds") val smRowWithNds: Double?,
    @SerializedName("sm_price_with_nds") val smPriceWithNds: Double?
)
