package ru.valledex.lkkcomu.domain.entity.catalog

import java.util.Date

/** One services-2.0 request with its contracts. */
data class VlData(
    val vlGifts: String?,
    val kdError: Int?,
    val nmError: String?,
    val nmLast: String?,
    val nmFirst: String?,
    val nmMiddle: String?,
    val idRequest: String?,
    val dtRequest: Date,
    val nnRequest: String?,
    val tpRequest: String?,
    val curStatus: VlDataStatus,
    val dogovorOrderedInfoResponse: List<DogovorInfo>,
    val nmFeedbackPhone: MutableList<String>?,
    val nmFeedbackEmail: MutableList<String>?
) {
    /** The request's contracts. */
    val dogovorInfo: List<DogovorInfo> get() = dogovorOrderedInfoResponse
}
