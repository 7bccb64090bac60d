package ru.valledex.lkkcomu.domain.entity.catalog

/** One line of a contract. */
data class ContractRow(
    val kdUnit: Int?,
    val nmUnit: String?,
    val nnCount: Double?,
    val kdTpPrice: Int?,
    val nmTpPrice: String?,
    val smDiscount: Double?,
    val idRequestRow: Long?,
    val smRowWithNds: Double?,
    val smPriceWithNds: Double?
)
