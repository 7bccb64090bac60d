package ru.valledex.lkkcomu.domain.entity.catalog

/** A contract of a services-2.0 request, with its statuses and bills. */
data class DogovorInfo(
    val nnLs: String?,
    val idContract: Long?,
    val nnContract: String?,
    val smContract: Double,
    val idFinStatus: Int?,
    val kdCurStatus: Int?,
    val nmCurStatus: String?,
    val nmFinStatus: String?,
    val idPaymentMethod: Int?,
    val nmPaymentMethod: String?,
    val payButtonUrl: String?,
    val prPayButtonVisible: Boolean,
    val prBillButtonVisible: Boolean,
    val payStatus: PayStatus,
    val execStatus: ExecStatus,
    val addresses: MutableList<String>?,
    val contractRows: List<ContractRow>?,
    val requestAccounts: List<RequestAccount>?,
    val vlPromoList: List<VlPromo>?,
    val vlPresentList: List<VlPresent>?
) {
    /** The payment page, while the pay button is shown. */
    fun getPayUrl(): String? = payButtonUrl?.takeIf { prPayButtonVisible && it.isNotEmpty() }
}
