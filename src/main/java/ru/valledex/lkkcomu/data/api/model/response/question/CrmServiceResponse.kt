package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

/** One CRM question theme with the category it belongs to. */
class CrmServiceResponse(
    @SerializedName("id_crm_service") val idCrmService: String?,
    @SerializedName("kd_crm_service") val kdCrmService: Int,
    @SerializedName("nm_crm_service") val nmCrmService: String?,
    @SerializedName("kd_category") val category: Int,
    @SerializedName("nm_category") val nmCategory: String?
)
