/*
 * Builds a domain Office from an office response and the provider the caller supplies.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.OfficeResponse
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

/**
 * Text fields are trimmed, and null ones become empty strings. Distance always starts at 0.0, and
 * the location wraps the raw lat and lon.
 */
fun OfficeResponse.toOffice(provider: Provider): Office {
    return with(this) {
        Office(
            organization = organization?.trim() ?: "",
            distance = 0.0,
            address = address?.trim() ?: "",
            timeOfWork = timeOfWork?.trim() ?: "",
            phone = phone?.trim() ?: "",
            provider = provider,
            location = Location(lat, lon)
        )
    }
}
