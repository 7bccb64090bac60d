/*
 * Reply of the service-attributes query; each vl_attributes element is read through
 * AttributeResponse.Deserializer into its subclass.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

class CrmServiceAttributesResponse(
    @SerializedName("kd_result") val kdResult: Int?,
    @SerializedName("nm_result") val nmResult: String?,
    @SerializedName("id_crm_provider") val idCrmProvider: Long?,
    @SerializedName("id_crm_service") val idCrmService: String?,
    @SerializedName("vl_documents") val documents: List<DocumentResponse>?,
    @SerializedName("vl_attributes") val attributes: List<AttributeResponse>?
)

/**
 * A document type the request takes, and whether it must be attached.
 */
class DocumentResponse(
    @SerializedName("id_doc_type") val idDocType: Long,
    @SerializedName("pr_required") val prRequired: Boolean
)
