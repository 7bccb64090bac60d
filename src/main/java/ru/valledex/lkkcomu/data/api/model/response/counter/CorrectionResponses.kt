package ru.valledex.lkkcomu.data.api.model.response.counter

import com.google.gson.annotations.SerializedName

/** A file stored for the correction request. */
class CorrectionFileResponse(
    @SerializedName("id") val id: Long?
)

/** The CRM request made for the correction: the answer's code and text, the client, contact and request numbers. */
class CrmCheckCorrRequestResponse(
    @SerializedName("kd_result") val kdResult: Int?,
    @SerializedName("id_client") val idClient: Long?,
    @SerializedName("id_contact") val idContact: Long?,
    @SerializedName("id_service_crm") val idServiceCrm: Long?,
    @SerializedName("nm_result") val nmResult: String?
)
