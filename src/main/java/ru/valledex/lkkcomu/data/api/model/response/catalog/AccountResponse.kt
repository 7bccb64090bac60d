package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** An account as the paid-services catalog lists it. */
class AccountResponse(
    @SerializedName("nn_ls") val accountNumber: String,
    @SerializedName("kd_provider") val kdProvider: Long?,
    @SerializedName("vl_provider") val lsProvider: String?,
    @SerializedName("id_service") val idService: String?,
    @SerializedName("nm_address") val nmAddress: String?
)
