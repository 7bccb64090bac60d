package ru.valledex.lkkcomu.domain.entity.catalog

/** A provider account's own service parameters. */
data class LsPaidParams(
    val kdRegion: Long?,
    val idMeterType: Long?,
    val idDepartment: Long?
)
