package ru.valledex.lkkcomu.domain.entity.office

import ru.valledex.lkkcomu.domain.entity.common.Provider

/**
 * A customer office; distance (metres from the user's location) is 0.0 until a location is known.
 */
data class Office(
    val organization: String,
    var distance: Double,
    val address: String,
    val timeOfWork: String,
    val phone: String,
    val provider: Provider,
    val location: Location
)
