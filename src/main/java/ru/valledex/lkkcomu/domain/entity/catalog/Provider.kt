package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * Поставщик услуг: код и название.
 */
data class Provider(
    val kdProvider: Long?,
    val nmProvider: String?
)
