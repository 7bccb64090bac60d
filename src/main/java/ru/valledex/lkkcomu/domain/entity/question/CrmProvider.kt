package ru.valledex.lkkcomu.domain.entity.question

/** A provider that takes CRM questions; prLsLess means no account is needed. */
data class CrmProvider(
    val idCrmProvider: Long,
    val kdProvider: Long,
    val prLsLess: Boolean,
    val nmProvider: String
) {
    override fun toString(): String = nmProvider
}
