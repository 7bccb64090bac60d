package ru.valledex.lkkcomu.domain.entity.catalog

/** A region that services can be filtered by. */
data class Region(
    val kdRegion: Long,
    val nmRegion: String?
) {
    val id: Long get() = kdRegion
    val title: String get() = nmRegion.orEmpty()
}
