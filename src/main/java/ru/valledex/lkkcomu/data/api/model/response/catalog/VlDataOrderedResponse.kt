package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** One services-2.0 request. */
class VlDataOrderedResponse(
    @SerializedName("vl_gifts") val vlGifts: String?,
    @SerializedName("kd_error") val kdError: Int?,
    @SerializedName("nm_error") val nmError: String?,
    @SerializedName("nm_last") val nmLast: String?,
    @SerializedName("nm_first") val nmFirst: String?,
    @SerializedName("nm_middle") val nmMiddle: String?,
    @SerializedName("id_request") val idRequest: String?,
    @SerializedName("dt_request") val dtRequest: String,
    @SerializedName("nn_request") val nnRequest: String?,
    @SerializedName("tp_request") val tpRequest: String?,
    @SerializedName("cur_status") val curStatusResponse: VlDataStatusResponse,
    @SerializedName("vl_dogovor") val dogovorOrderedInfoResponse: List<DogovorOrderedInfoResponse>,
    @SerializedName("vl_promo") val vlPromoResponseList: List<VlPromoResponse>?,
    @SerializedName("vl_present") val vlPresentResponseList: List<VlPresentResponse>?,
    @SerializedName("nm_feedback_phone") val nmFeedbackPhone: List<String>?,
    @SerializedName("nm_feedback_email") val nmFeedbackEmail: List<String>?
)
