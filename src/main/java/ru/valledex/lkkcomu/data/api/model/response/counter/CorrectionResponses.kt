package ru.valledex.lkkcomu.data.api.model.response.counter

import com.google.gson.annotations.SerializedName

/** A file stored for the correction request. */
class CorrectionFileResponse(
    @SerializedName("id") val id: Long?
)

/** The CRM request made for the correction: its number and the server's text. */
class CrmCheckCorrRequestResponse(
    @SerializedName("id_service_crm") val idServiceCrm: Long?,
    @SerializedName("nm_result") val nmResult: String?
)
