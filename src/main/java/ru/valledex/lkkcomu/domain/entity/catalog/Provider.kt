package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * Поставщик услуг: код и название; the catalog's provider field shows the name.
 */
data class Provider(
    val kdProvider: Long?,
    val nmProvider: String?
) {
    override fun toString(): String = nmProvider.orEmpty()
}
