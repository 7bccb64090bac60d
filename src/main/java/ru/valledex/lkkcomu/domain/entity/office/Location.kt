package ru.valledex.lkkcomu.domain.entity.office

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A point on the map; 0.0, 0.0 stands for "not known".
 */
data class Location(
    val lat: Double,
    val lon: Double
) {
    /** Offices with equal keys stand at one point and share a marker. */
    val key: String get() = "$lat;$lon"

    /** Great-circle distance to [other], in metres. */
    fun calculateDistraction(other: Location): Double {
        val dLat = Math.toRadians(other.lat - lat)
        val dLon = Math.toRadians(other.lon - lon)
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(lat)) * cos(Math.toRadians(other.lat)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }

    companion object {
        private const val EARTH_RADIUS_M = 6_371_000.0
    }
}
