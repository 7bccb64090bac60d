package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A bill issued for a contract. */
class RequestAccountResponse(
    @SerializedName("dt_billing") val dtBilling: String?,
    @SerializedName("nn_account") val nnAccount: String?,
    @SerializedName("sm_account") val smAccount: Double?,
    @SerializedName("sm_account_nds") val smAccountNds: Double?,
    @SerializedName("sm_account_with_nds") val smAccountWithNds: Double?
)
