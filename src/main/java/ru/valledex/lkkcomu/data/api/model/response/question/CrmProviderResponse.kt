/*
 * A CRM provider with its two codes, its display name, and the pr_ls_less flag read as a Boolean.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class CrmProviderResponse(
    @SerializedName("id_crm_provider") val idCrmProvider: Long,
    @SerializedName("kd_provider") val kdProvider: Long,
    @SerializedName("pr_ls_less") val prLsLess: Boolean,
    @SerializedName("nm_provider") val nmProvider: String
)
