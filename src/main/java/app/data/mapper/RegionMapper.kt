/*
 * Copies the region code and name from RegionResponse into Region, unchanged.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.RegionResponse
import ru.valledex.lkkcomu.domain.entity.catalog.Region

fun RegionResponse.toRegion(): Region = Region(
        kdRegion = kdRegion,
        nmRegion = nmRegion
)
