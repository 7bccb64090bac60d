/*
 * An account as the CRM knows it: its number, a kd_system code that may be null, provider codes
 * and the service id.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class CrmLSResponse(
    @SerializedName("nn_ls") val nnLs: String,
    @SerializedName("kd_system") val kdSystem: Int?,
    @SerializedName("kd_provider") val kdProvider: Long,
    @SerializedName("id_service") val idService: Long,
    @SerializedName("id_crm_provider") val idCrmProvider: Long
)
