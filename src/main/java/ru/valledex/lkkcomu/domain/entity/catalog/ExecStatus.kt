package ru.valledex.lkkcomu.domain.entity.catalog

/** The execution status of a contract. */
data class ExecStatus(
    val kdStatusExec: Int?,
    val nmStatusExec: String?
)
